/*
 * Checks the HTTP status of the page URL and tells WebInfoActivity through its handler whether to
 * load the page (30), show not-found (29) or show a server error (31).
 */
package com.cymezo.idpicture.activity;

class WebInfoLoadTask implements Runnable {

    final WebInfoActivity activity;

    WebInfoLoadTask(WebInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int statusCode = activity.fetchStatusCode(activity.url);
        int status;
        // Only the first character of the code is used: 404 gives "4", then status 1 and message
        // 29. A code starting with any other character, such as 301, maps to -1 and sends no
        // message.
        switch (String.valueOf(statusCode).substring(0, 1)) {
            case "2":
                status = 0;
                break;
            case "4":
                status = 1;
                break;
            case "5":
                status = 2;
                break;
            default:
                status = -1;
        }
        switch (status) {
            case 0:
                activity.handler.obtainMessage(30).sendToTarget(); // Status code 2xx 正常打开网页
                break;
            case 1:
                activity.handler.obtainMessage(29).sendToTarget(); // Status code 4xx 页面找不到
                break;
            case 2:
                activity.handler.obtainMessage(31).sendToTarget(); // Status code 5xx 服务器内部错误
                break;
        }
    }
}
