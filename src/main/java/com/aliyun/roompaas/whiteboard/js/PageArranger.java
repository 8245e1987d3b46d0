/*
 * Coordinates the whiteboard's scenes (pages) through the JS API. It adds blank scenes, adds a
 * series of scenes that each get a background image from a URL list, switches or jumps between
 * scenes, and shows "current/total" in an optional TextView. Every board call goes through
 * JSApiHelper with a weakly held invoker and answers asynchronously, so each step starts the next
 * from its listener. A series runs addScene, then the background-image call, and continues only
 * when apiSessionEvent sees that call's session key. fullUrlListWithEmptyHolder follows the scene
 * order, holding an image scene's URL or "" for other scenes; it is seeded by the first successful
 * count query and cleared by reset().
 */
package com.aliyun.roompaas.whiteboard.js;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.roompaas.base.IDestroyable;
import com.aliyun.roompaas.base.IReset;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.log.Logger;
import com.aliyun.roompaas.base.util.CommonUtil;
import com.aliyun.roompaas.base.util.ThreadUtil;
import com.aliyun.roompaas.base.util.Utils;
import com.aliyun.roompaas.uibase.util.ViewUtil;
import com.aliyun.whiteboard.InvokeAPIResultListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 页面切换协调器
 */
public class PageArranger implements IJSApi, IReset, IDestroyable {

    public static final String TAG = "PageArranger";

    private Context context;

    /**
     * Held weakly so this object does not keep the invoker or the views alive; each can be
     * replaced through updateJSInvokerRef or its setter.
     */
    private Reference<IJSApiInvoke> jsInvokerRef;
    private Reference<TextView> pageInfoRef;
    private Reference<View> loadingCurtainRef;

    /**
     * URLs of the series in progress; addSceneForSeriesBackground reads them until addedSceneCount
     * reaches the list's size.
     */
    private List<String> urlList;
    /**
     * Scene index that was current when a series started; the series ends by jumping to the scene
     * after it.
     */
    private int focusingSceneIndexWhileAddingDocument;
    /**
     * Number of series URLs whose scene has been added; it is also the position of the next URL to
     * use.
     */
    private int addedSceneCount;
    /**
     * Start of the series in milliseconds, used only for the elapsed seconds in the debug toast.
     */
    private long addStartTime;
    /**
     * 放置 PPT 页与PPT URL的对应关系
     */
    private final List<String> fullUrlListWithEmptyHolder = new ArrayList<>();
    /**
     * When true, updatePageInfo asks the board for the scene count again. Every scene-changing
     * call sets it, and only reset() or setSceneCountChanged(false) clears it.
     */
    private boolean sceneCountChanged;
    /**
     * Last positive scene count reported. 0 means no count has arrived since construction or
     * reset, and the next count then seeds the placeholder list.
     */
    private int sceneCount;

    private static final String PAGE_INFO_FORMAT = "%d/%d";

    public PageArranger(Context context, IJSApiInvoke jsApiInvoke) {
        this.context = context;
        jsInvokerRef = new WeakReference<>(jsApiInvoke);
    }

    /**
     * Forces a fresh count query so that a new board gets its page label.
     */
    public void onBoardCreated() {
        setSceneCountChanged(true);
        updatePageInfo();
    }

    public void errorArouse() {
        reset();
    }

    /**
     * 连续添加背景图
     * 本函数循环调用 addScene -> setBackgroundImage -> addScene -> setBackgroundImage
     */
    public void addScenesSyncWithBackgroundUrls(final List<String> urlList) {
        if (Utils.isEmpty(urlList)) {
            Logger.i(TAG, "addBackgroundImage: end: empty list");
            return;
        }

        sceneCountChanged = true;

        this.urlList = urlList;
        addedSceneCount = 0; // reset

        // Series URLs go right after the current scene, so the current index is needed before
        // anything is added.
        queryCurrentSceneIndex(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer index) {
                Logger.e(TAG, "queryCurrentSceneIndex onSuccess: data = " + index);
                // A null index, or one outside the placeholder list, stops here before the curtain
                // is shown or any scene is added.
                if (index == null || Utils.isIndexOutOfRange(index, fullUrlListWithEmptyHolder)) {
                    Logger.e(TAG, "queryCurrentSceneIndex onSuccess: isIndexOutOfRange = " + index);
                    return;
                }
                CommonUtil.showToast(context, "loading...");
                //item添加时候，等待一部分功能不可操作
                ViewUtil.setVisible(Utils.getRef(loadingCurtainRef));

                focusingSceneIndexWhileAddingDocument = index;
                // Example: with current index 2 and three URLs, the URLs take positions 3, 4 and 5
                // of the placeholder list.
                Utils.insertOrAppend(
                        index + 1,
                        fullUrlListWithEmptyHolder,
                        urlList
                );
                addStartTime = System.currentTimeMillis();
                addSceneForSeriesBackground();
            }

            @Override
            public void onError(String errorMsg) {
                Logger.e(TAG, "queryCurrentSceneIndex onError: errorMsg = " + errorMsg);
            }
        });

        // This runs right away, not when the series ends. Since sceneCountChanged is true, it
        // re-queries the count after a delay, and the series' final gotoScene refreshes the label
        // again.
        updatePageInfo();
    }

    /**
     * 设置文档图片
     */
    public void setBackgroundImageWithJSAPI(final String url, String tag) {
        Logger.i(TAG, "addBackgroundImage: index=, " + "url=" + url);
        // On an empty url nothing is invoked, so no session event arrives to continue a running
        // series.
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "setBackgroundImageWithJSAPI end: url empty");
            return;
        }
        // The tag passed by the series ends with
        // ASYNC_API_SESSION_SUFFIX_TAG_FOR_ADD_BACKGROUND_IMAGE, so this key ends with it too,
        // which is what apiSessionEvent tests for.
        String uniqueSession = ASYNC_API_SESSION_PREFIX_FOR_ADD_BACKGROUND_IMAGE + url + tag;
        JSApiHelper.invokeWhiteBoardAPIAsync(
                jsInvokerRef,
                WB_API_ADD_BACKGROUND_IMAGE,
                url,
                uniqueSession
        );
    }

    /**
     * Gets the session key of a finished asynchronous call. Only keys ending with the
     * background-image suffix advance the series, by one scene per event.
     */
    public void apiSessionEvent(String key) {
        if (key.endsWith(ASYNC_API_SESSION_SUFFIX_TAG_FOR_ADD_BACKGROUND_IMAGE)) {
            // 当前背景图处理完毕，继续添加下一页
            addSceneForSeriesBackground();
        }
    }

    /**
     * 点击添加空白ppt
     */
    public void addSceneClicked() {
        sceneCountChanged = true;
        invokeAddScene(
                new InvokeAPIResultListener() {
                    @Override
                    public void onAPIResult(String s) {
                        // After the blank scene is added, the current index is read and an empty
                        // placeholder is inserted there, so the placeholder list gains one entry
                        // for the added scene.
                        queryCurrentSceneIndex(new Callback<Integer>() {
                            @Override
                            public void onSuccess(Integer index) {
                                Logger.e(TAG, "addSceneClicked onSuccess: data = " + index);
                                Utils.insertOrAppend(
                                        index,
                                        fullUrlListWithEmptyHolder,
                                        ""
                                );
                            }

                            @Override
                            public void onError(String errorMsg) {
                                Logger.e(TAG, "addSceneClicked onError: errorMsg = " + errorMsg);
                            }
                        });
                    }
                }
        );

        updatePageInfo();
    }

    /**
     * 点击向前切换页面
     */
    public void switchToPreScene() {
        switchScene(WB_API_PRE_SCENE);
    }

    /**
     * 点击向后切换页面
     */
    public void switchToNextScene() {
        switchScene(WB_API_NEXT_SCENE);
    }

    /**
     * The label is refreshed only once the board has answered the switch call.
     */
    public void switchScene(String api) {
        sceneCountChanged = true;
        JSApiHelper.invokeWhiteBoardAPI(
                jsInvokerRef,
                api,
                null,
                new InvokeAPIResultListener() {
                    @Override
                    public void onAPIResult(String s) {
                        Logger.i(TAG, "switchSceneClicked onAPIResult: " + s);
                        updatePageInfo();
                    }
                }
        );
    }

    /**
     * 串行调用 addScene -> setBackgroundImage -> addScene -> setBackgroundImage
     */
    private void addSceneForSeriesBackground() {
        Logger.i(TAG, "addSceneForSeriesBackground");

        // The series ends here. With three URLs, the fourth call finds addedSceneCount at 3, jumps
        // to focusingSceneIndexWhileAddingDocument + 1 and hides the curtain.
        if (addedSceneCount == urlList.size()) {
            Logger.i(TAG, "addSceneForSeriesBackground: end");
            CommonUtil.showDebugToast(context, "addFinish, take time(s):" + (System.currentTimeMillis() - addStartTime) / 1000f);
            gotoScene(focusingSceneIndexWhileAddingDocument + 1);
            ViewUtil.setGone(Utils.getRef(loadingCurtainRef));
            return;
        }
        invokeAddScene(
                new InvokeAPIResultListener() {
                    @Override
                    public void onAPIResult(String s) {
                        // The URL is read at the old count and the count is then raised, so the
                        // first scene gets urlList[0] and the tag 1 + suffix.
                        String url = Utils.getValid(urlList, addedSceneCount++);
                        Logger.i(TAG, "onAPIResult: WB_API_ADD_ADD_SCENE, toAddSceneCount=" + addedSceneCount + ", url= " + url + ", s=  " + s);
                        setBackgroundImageWithJSAPI(url, addedSceneCount + ASYNC_API_SESSION_SUFFIX_TAG_FOR_ADD_BACKGROUND_IMAGE);
                    }
                }
        );
    }

    private void invokeAddScene(final InvokeAPIResultListener resultListener) {
        JSApiHelper.invokeWhiteBoardAPI(
                jsInvokerRef,
                WB_API_ADD_SCENE,
                null,
                resultListener
        );
    }

    /**
     * 跳转到指定页
     */
    public void gotoScene(int index) {
        // The index is sent as a decimal string, and the label is refreshed once the board
        // answers.
        JSApiHelper.invokeWhiteBoardAPI(
                jsInvokerRef,
                WB_API_GOTO_SCENE,
                String.valueOf(index),
                new InvokeAPIResultListener() {
                    @Override
                    public void onAPIResult(String s) {
                        Logger.i(TAG, "WB_API_GOTO_SCENE onAPIResult: " + s);
                        updatePageInfo();
                    }
                }
        );
    }

    public void triggerQuerySceneCount(final Callback<Integer> callback) {
        querySceneCount(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                Logger.e(TAG, "querySceneCount ,onSuccess count=" + count);
                // A zero or negative count returns without calling callback, so the caller gets
                // neither success nor error.
                if (count <= 0) {
                    Logger.i(TAG, "triggerQuerySceneCount onSuccess: end invalid count=" + count);
                    return;
                }
                // The placeholder list is seeded with one empty entry per existing scene only on
                // the first count; later counts just update sceneCount.
                if (sceneCount == 0) {//first query
                    fillUrlContainerWithEmptyHolder(count);
                }
                sceneCount = count;
                Utils.callSuccess(callback, count);
            }

            @Override
            public void onError(String errorMsg) {
                Logger.e(TAG, "querySceneCount ,onError errorMsg=" + errorMsg);
                Utils.callError(callback, errorMsg);
            }
        });
    }

    /**
     * Example: a count of 4 appends four empty strings; the list is added to, not replaced.
     */
    private void fillUrlContainerWithEmptyHolder(Integer count) {
        String[] strings = new String[count];
        Arrays.fill(strings, "");
        fullUrlListWithEmptyHolder.addAll(Arrays.asList(strings));
    }

    public void queryCurrentSceneIndex(final Callback<Integer> callback) {
        queryIntWithAPI(WB_API_GET_CURRENT_SCENE_INDEX, callback);
    }

    public void querySceneCount(final Callback<Integer> callback) {
        queryIntWithAPI(WB_API_GET_SCENES_COUNT, callback);
    }

    /**
     * Shared by both queries. The API result is parsed to an int; a negative value goes to onError
     * with the api name, and 0 or more goes to onSuccess.
     */
    public void queryIntWithAPI(final String api, final Callback<Integer> callback) {
        JSApiHelper.invokeWhiteBoardAPI(
                jsInvokerRef,
                api,
                null,
                new InvokeAPIResultListener() {
                    @Override
                    public void onAPIResult(String s) {
                        Logger.i(TAG, api + "queryCurrentSceneIndex: " + s);
                        int pptIndex = JSSdkUtil.parseIntWithResult(s);

                        if (pptIndex >= 0) {
                            Utils.callSuccess(callback, pptIndex);
                        } else {
                            Utils.callError(callback, api + " parsing error, index = " + pptIndex);
                        }
                    }
                }
        );
    }

    /**
     * Shows current + 1 over total, so index 0 of 5 scenes reads "1/5". The count comes first, and
     * the current index is queried inside its success.
     */
    public void updatePageInfo() {

        final Callback<Integer> queryCurrentSceneAction = new Callback<Integer>() {
            @Override
            public void onSuccess(final Integer count) {
                queryCurrentSceneIndex(new Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer current) {
                        Logger.e(TAG, " queryCurrentSceneIndex ,onSuccess current=" + current);
                        TextView pageInfo = Utils.getRef(pageInfoRef);
                        ViewUtil.setVisible(pageInfo);
                        ViewUtil.applyText(pageInfo, Utils.format(PAGE_INFO_FORMAT, current + 1, count));
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Logger.e(TAG, " queryCurrentSceneIndex ,onError errorMsg=" + errorMsg);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                Logger.e(TAG, " queryCurrentSceneAction ,onError errorMsg=" + errorMsg);
            }
        };

        // If the count changed, this waits 200 ms and then queries the count; otherwise it reuses
        // the cached sceneCount with no count query.
        if (sceneCountChanged) {
            ThreadUtil.postDelay(200L, new Runnable() {
                @Override
                public void run() {
                    triggerQuerySceneCount(queryCurrentSceneAction);
                }
            });
        } else {
            Utils.callSuccess(queryCurrentSceneAction, sceneCount);
        }
    }

    /**
     * Later calls use the new invoker; no scene state is reset.
     */
    public void updateJSInvokerRef(IJSApiInvoke jsApiInvoke) {
        jsInvokerRef = new WeakReference<>(jsApiInvoke);
    }

    public void setPageInfo(TextView pageInfo) {
        pageInfoRef = new WeakReference<>(pageInfo);
    }

    public void setLoadingCurtain(View loadingCurtain) {
        loadingCurtainRef = new WeakReference<>(loadingCurtain);
    }

    public void setSceneCountChanged(boolean sceneCountChanged) {
        this.sceneCountChanged = sceneCountChanged;
    }

    @Override
    public void reset() {
        // Back to the starting state: the next successful count query seeds the cleared
        // placeholder list again.
        focusingSceneIndexWhileAddingDocument = 0;
        addedSceneCount = 0;
        sceneCount = 0;
        sceneCountChanged = false;
        ViewUtil.setGone(Utils.getRef(loadingCurtainRef));
        Utils.clear(fullUrlListWithEmptyHolder);
    }

    @Override
    public void destroy() {
        Utils.clear(jsInvokerRef, pageInfoRef);
    }
}
