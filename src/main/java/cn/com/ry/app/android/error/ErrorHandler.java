/*
 * Turns failures into user feedback. showError maps a thrown exception to a localized message
 * resource. handleResponseError shows the server's message, except for result code 31001, where it
 * clears the stored account and opens sign-in. Both return without doing anything when the context
 * or the other argument is null.
 */
package cn.com.ry.app.android.error;

import android.content.Context;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.ui.account.SignInActivity;
import cn.com.ry.app.common.util.ToastUtils;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 错误异常处理
 *
 */
public class ErrorHandler {

    private static int getErrorMessageId(Throwable error) {
        int errorMessageId;

        if (error instanceof ConnectException) {
            errorMessageId = R.string.error_no_network_connection;
        } else if (error instanceof SocketTimeoutException) {
            errorMessageId = R.string.error_connection_timeout;
        } else if (error instanceof NullPointerException || error instanceof JsonSyntaxException) {
            errorMessageId = R.string.error_data_error;
        } else {
            errorMessageId = R.string.error_request_failed;
        }

        return errorMessageId;
    }

    public static void handleResponseError(Context context, BaseResponse response) {
        if (context == null || response == null) {
            return;
        }

        // resultCode must be a decimal integer string, because Integer.parseInt throws on anything
        // else, including null.
        int resultCode = Integer.parseInt(response.resultCode);

        // 31001 requires signing in again
        if (resultCode != 31001) {
            ToastUtils.show(context, response.returnMsg);
        } else {
            App.setAccount(null);
            SignInActivity.start(context);
        }
    }

    public static void showError(Context context, Throwable throwable) {
        if (context == null || throwable == null) {
            return;
        }

        ToastUtils.show(context, getErrorMessageId(throwable));
    }
}
