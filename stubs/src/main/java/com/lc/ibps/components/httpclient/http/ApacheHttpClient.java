// Stand-in for the IBPS framework's ApacheHttpClient: a form POST through Apache HttpClient.
package com.lc.ibps.components.httpclient.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class ApacheHttpClient {

    /** 表单POST，返回响应内容；非2xx状态抛出异常 */
    public static String doPost(String url, List<NameValuePair> nameValuePairs, Integer connectTimeout, Integer socketTimeout, Header[] headers) throws IOException {
        RequestConfig.Builder config = RequestConfig.custom();
        if (connectTimeout != null) {
            config.setConnectTimeout(connectTimeout);
        }
        if (socketTimeout != null) {
            config.setSocketTimeout(socketTimeout);
        }
        HttpPost post = new HttpPost(url);
        post.setConfig(config.build());
        post.setHeaders(headers);
        post.setEntity(new UrlEncodedFormEntity(nameValuePairs, StandardCharsets.UTF_8));
        try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP状态" + status + "：" + url);
            }
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
