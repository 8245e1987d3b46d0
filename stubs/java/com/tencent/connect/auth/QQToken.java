/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry serves:
 * only the members this app calls. QQ sign-in is a service that cannot be had here: every request
 * ends in onError.
 */
package com.tencent.connect.auth;

/** The sign-in token of a QQ session; none is ever had here. */
public class QQToken {
}
