/*
 * Holds one request outcome: status 1 means data is present, -1 no network, -2 a server or parse
 * failure, and getErrorMessage maps the status to text. setData always resets the status to 1.
 */
package com.belvevik.minecraft.network;

import core.kit.lib.http.HttpClient;

public class ApiResult {
    Object data;
    String errorMessage = "error(101)";

    int status = 1;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.status = 1;
        this.data = data;
    }

    public String getDataString() {
        return data.toString();
    }

    public String getErrorMessage() {
        if (status == -1) {
            errorMessage = "Network not connected!";
        }
        if (status == -2) {
            errorMessage = "Connect to server error!";
        }
        return errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setConnectError() {
        status = -2;
    }

    /**
     * Probes an external site with a blocking GET: if that also fails the device is treated as
     * offline (-1), otherwise the server is blamed (-2).
     */
    public void checkNetwork() {
        HttpClient client = HttpClient.getInstance();
        String str = client.get("https://www.google.com");
        if (str == null) {
            status = -1;
        } else {
            status = -2;
        }
    }

}
