/* Stand-in for the maker's commonlibrary AbstractModel: sends a model's request through Volley and hands the Gson-parsed reply to its listener. */
package commonlibrary.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.spi.library.a_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;

import commonlibrary.ApiRequest.InterfaceRequestError;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.UpLoaderParam;

public abstract class AbstractModel {
    private static final String BOUNDARY = "----AbstractModelBoundary";
    private final Handler main = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    /**
     * 立即发送：POST 表单到 a_2.b + path（UpLoaderParam 时为 multipart），回调在主线程。
     * 可在子线程构造：加载框只在主线程操作。
     */
    protected AbstractModel(final InterfaceLoadData listener, final RequestMap params, final int actionId,
                            String path, final Class<?> beanClass) {
        final String url = a_2.b + path;
        final Context context = params.getShowNetDialog();
        final Request<Object> request = new Request<Object>(Request.Method.POST, url, null) {
            private long total;

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return params instanceof UpLoaderParam ? "multipart/form-data; boundary=" + BOUNDARY : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (!(params instanceof UpLoaderParam)) {
                    return super.getBody();
                }
                UpLoaderParam upload = (UpLoaderParam) params;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    for (Map.Entry<String, File> e : upload.getFiles().entrySet()) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"; filename=\"" + e.getValue().getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        out.write(Files.readAllBytes(e.getValue().toPath()));
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                total = out.size();
                // 开始发送：已发送 0
                if (upload.getLoadingListener() != null) {
                    upload.getLoadingListener().onLoading(total, 0);
                }
                return out.toByteArray();
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                // 收到回复即说明请求体已全部发出
                if (params instanceof UpLoaderParam && ((UpLoaderParam) params).getLoadingListener() != null) {
                    ((UpLoaderParam) params).getLoadingListener().onLoading(total, total);
                }
                try {
                    String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                    Object bean = new Gson().fromJson(json, beanClass);
                    return bean == null ? Response.<Object>error(new ParseError()) : Response.success(bean, null);
                } catch (JsonParseException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(Object bean) {
                dismiss();
                listener.loadNetData(bean, actionId);
            }

            @Override
            public void deliverError(VolleyError error) {
                dismiss();
                if (listener instanceof InterfaceRequestError) {
                    ((InterfaceRequestError) listener).onErrorCallBack(error.toString(), url, actionId);
                }
            }

            @Override
            public void cancel() {
                super.cancel();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        };
        request.setTag(listener);
        if (context != null) {
            // 先于回复投递到主线程，保证先显示后关闭
            main.post(new Runnable() {
                @Override
                public void run() {
                    dialog = ProgressDialog.show(context, null, "加载中...", true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            request.cancel();
                        }
                    });
                }
            });
        }
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
