/*
 * String constants for the whiteboard bridge: tool-type values, the method names passed as
 * `method` to `invokeWhiteBoardAPI`/`callSetAPI`, replay controls, and the strings used to build
 * session ids for asynchronous calls.
 */
package com.aliyun.roompaas.whiteboard.js;

public interface IJSApi {
    /**
     * Tool-type values. `JSApiHelper.setToolType` passes one of these unchanged as the argument of
     * `setToolType`.
     */
    String WB_TOOL_TYPE_STRAIGHT = "straight";
    String WB_TOOL_TYPE_POINTER = "pointer";
    String WB_TOOL_TYPE_TRIANGLE = "triangle";
    String WB_TOOL_TYPE_TEXT = "text";
    String WB_TOOL_TYPE_RECT = "rect";
    String WB_TOOL_TYPE_PEN = "pen";
    String WB_TOOL_TYPE_CIRCLE = "circle";
    String WB_TOOL_TYPE_ERASER = "eraser";
    /**
     * Whiteboard API method names, sent as the `method` argument of `invokeAPI`.
     */
    String WB_API_GET_CURRENT_SCENE_INDEX = "getCurrentSceneIndex";
    String WB_API_GET_SCENES_COUNT = "getScenesCount";
    String WB_API_GET_SCALE = "getScale";
    String WB_API_NEXT_SCENE = "nextScene";
    String WB_API_PRE_SCENE = "preScene";
    String WB_API_SET_PINCHABLE = "setPinchable";
    String WB_API_SET_SCALE = "setScale";
    String WB_API_GOTO_SCENE = "gotoScene";
    String WB_API_ADD_SCENE = "addScene";
    String WB_API_ADD_BACKGROUND_IMAGE = "addBackgroundImage";
    String WB_API_SET_TOOL_TYPE = "setToolType";
    String WB_API_UNDO = "undo";
    String WB_API_REDO = "redo";
    String WB_API_CLEAR_BOARD = "clearBoard";
    String WB_API_SET_READONLY = "setReadOnly";
    String WB_API_SET_CURRENT_BRUSH = "setCurrentBrush";
    /**
     * Replay control method names; `stepTo` shares the same call path as the API names above.
     */
    String WB_REPLAY_START = "start";
    String WB_REPLAY_PAUSE = "pause";
    String WB_REPLAY_STEP_TO = "stepTo";

    int MAX_RELOAD_COUNT_AFTER_ERROR_AROUSE = 2;

    String ASYNC_API_SESSION_PREFIX = "InvokeAPIAsyncSession-";
    /**
     * Resolves to "InvokeAPIAsyncSession-addBackgroundImage-".
     */
    String ASYNC_API_SESSION_PREFIX_FOR_ADD_BACKGROUND_IMAGE =
            ASYNC_API_SESSION_PREFIX + WB_API_ADD_BACKGROUND_IMAGE + "-";
    /**
     * Resolves to "-addBackgroundImage-tag".
     */
    String ASYNC_API_SESSION_SUFFIX_TAG_FOR_ADD_BACKGROUND_IMAGE =
            "-" + WB_API_ADD_BACKGROUND_IMAGE + "-tag";

    boolean DEBUG_ENV_PRE = false;
}
