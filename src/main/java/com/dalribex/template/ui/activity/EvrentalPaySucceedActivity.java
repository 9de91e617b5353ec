/*
 * Shows the post-payment screen where the user rates an order as good or bad, may type a remark
 * and may attach a photo, then submits a review for the order. Tapping the image opens a
 * camera/album chooser; onActivityResult decodes, shrinks and rotates the picked image, writes it
 * to a file and uploads it, and loadNetData keeps the returned relative path in the photoPath
 * field, which submit later sends. Upload progress arrives through onLoading, is turned into a
 * percentage on a worker thread and posted to the main-thread handler that drives the progress
 * dialog. Both network replies share loadNetData and are told apart by action id: 1 for the
 * review, the image view's id for the upload.
 */
package com.dalribex.template.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.adapter.PhotoBaseAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.model.ReviewModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.userdata.UserData;
import com.dalribex.template.utils.MD5;
import com.dalribex.template.utils.UtilTools;
import com.spi.library.utils.ImageUtils;
import com.spi.library.view.ClearableEditText;
import com.spi.library.view.dialogplus.DialogPlus;
import com.spi.library.view.dialogplus.OnItemClickListener;

import commonlibrary.response.InterfaceLoadData;
import commonlibrary.utils.ImageUtil;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;

public class EvrentalPaySucceedActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        InterfaceLoadData, Response.LoadingListener
{
    /**
     * Flipped by onCheckedChanged and read by submit, which maps true to score "5" and false to
     * score "1".
     */
    private boolean isGood = true;// 默认好评
    /**
     * Last decoded and rotated image; it is shown in ivIconSucceed only after its upload succeeds,
     * and it is recycled in onDestroy.
     */
    private Bitmap bitmap;
    ImageView ivIconSucceed;
    TextView tvOrderSucceed;
    TextView tvPayTitle;
    TextView tvTalkTitleOne;
    TextView tvTalkTitleTwo;
    RadioButton rbtnSmile;
    RadioButton rbtnCry;
    RadioGroup llSmile;
    TextView tvComitDiscuss;
    ClearableEditText cetEnter;
    private String orderId;
    /**
     * Relative server path from a successful upload; it stays "" until then, and submit sends it
     * even when empty.
     */
    private String photoPath = "";
    /**
     * Message codes for the handler: UPDATE carries a percentage in obj, UPDATE_CANCEL closes the
     * dialog.
     */
    private static final int UPDATE = 1233;
    private static final int UPDATE_CANCEL = 1515;
    /**
     * Replaced by each uploadImage call; the handler dereferences it, so progress messages must
     * only follow an upload that has started.
     */
    private ProgressDialog pd;
    /**
     * Built as a field of an activity the framework creates on the main thread, so it runs there
     * and lets onLoading's worker threads update the dialog safely.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case UPDATE:
                    // obj is the boxed Integer set in transData; the cast unboxes it.
                    int progress = (int) msg.obj;
                    pd.setProgress(progress);
                    break;
                case UPDATE_CANCEL:
                    pd.dismiss();
                    break;
            }
        }
    };

    /**
     * Launches the screen with the order id under the "orderid" extra, the key onCreate reads
     * back.
     */
    public static void skipToSuccessPayActivity(Context context, String orderId)
    {
        Intent intent = new Intent(context, EvrentalPaySucceedActivity.class);
        intent.putExtra("orderid", orderId);
        context.startActivity(intent);
    }

    /**
     * v is ignored (onCreate passes null); views are looked up on the activity and the image and
     * submit text get their click handlers.
     */
    @Override
    public void bindView(View v)
    {
        ivIconSucceed = (ImageView) findViewById(R.id.iv_icon_succeed);
        tvOrderSucceed = (TextView) findViewById(R.id.tv_order_succeed);
        tvPayTitle = (TextView) findViewById(R.id.tv_pay_title);
        tvTalkTitleOne = (TextView) findViewById(R.id.tv_talk_title_one);
        tvTalkTitleTwo = (TextView) findViewById(R.id.tv_talk_title_two);
        rbtnSmile = (RadioButton) findViewById(R.id.rbtn_smile);
        rbtnCry = (RadioButton) findViewById(R.id.rbtn_cry);
        llSmile = (RadioGroup) findViewById(R.id.ll_smile);
        tvComitDiscuss = (TextView) findViewById(R.id.tv_comit_discuss);
        cetEnter = (ClearableEditText) findViewById(R.id.cet_enter);
        ivIconSucceed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadPhoto();
            }
        });
        tvComitDiscuss.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_succeed);
        UserData.setCompanyPay("");// 进入成功界面后，将公司标签置为空。
        bindView(null);
        // Needs the launching intent to carry extras with "orderid", as skipToSuccessPayActivity
        // provides.
        orderId = (String) getIntent().getExtras().get("orderid");
        // Set after bindView so llSmile is already resolved.
        llSmile.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the review request from the customer id, order id, score, optional remark and
     * uploaded photo path; the reply comes back to loadNetData with action id 1.
     */
    public void submit()
    {

        String discussContent = cetEnter.getText().toString().trim();

        RequestMap requestMap = new RequestMap();
        requestMap.put("customerid", UserData.getStrUserID());
        requestMap.put("orderid", orderId);
        if (isGood)// 好评
        {
            requestMap.put("score", "5");
        } else
        {
            requestMap.put("score", "1");
        }

        // A blank remark is left out of the request rather than sent empty.
        if (isNotEmpty(discussContent))
        {
            requestMap.put("evaluation", discussContent);
        }

        requestMap.put("vehiclePositionImgUrl", photoPath);

        // Must stay the last put, since the map is handed to getToken as built so far; anything
        // added after it would not be covered by the token.
        requestMap.put("token", MD5.getToken("/order/orderReview", requestMap));

        // The model is created only for its side effect of sending the request; 1 is the id
        // loadNetData uses to recognise the reply.
        new ReviewModel(this, requestMap, 1);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Besides the score flag, the submit button's label is switched to match the chosen
        // rating.
        if (checkedId == R.id.rbtn_smile)// 微笑
        {
            isGood = true;
            tvComitDiscuss.setText("好评");

        } else if (checkedId == R.id.rbtn_cry)// 难过
        {
            isGood = false;
            tvComitDiscuss.setText("差评");
        }
    }

    @Override
    public void loadNetData(Object o, int actionId)
    {
        if (actionId == 1)
        {
            StatusBean statusBean = (StatusBean) o;

            // "10000" is the success code: the screen shows a toast and closes; any other code
            // shows the server's message and keeps the screen open.
            if ("10000".equals(statusBean.getCode()))
            {
                toast("评论成功");
                finish();
            } else
            {
                toast(statusBean.getMessage());
            }
        } else if (actionId == R.id.iv_icon_succeed)
        {
            UploaderImageBean uploaderImageBean = (UploaderImageBean) o;
            // A non-success upload code is ignored silently, leaving photoPath unchanged.
            if (TextUtils.equals(uploaderImageBean.getCode(), "10000"))
            {

                UploaderImageBean.DataEntity item = uploaderImageBean.getData();
                if (item != null)
                {
                    photoPath = item.getRelativePath();
                    // The picture is shown only when a path came back and a decoded bitmap is
                    // still held.
                    if (this.isNotEmpty(photoPath) && bitmap != null)
                    {
                        ivIconSucceed.setImageBitmap(bitmap);
                        tvOrderSucceed.setText("上传完成！");
                    }
                } else
                {
                    toast("数据异常");
                }

            }

        }
    }

    /**
     * 加载图片
     */
    public void loadPhoto()
    {
        showDialog();
    }

    /**
     * Camera and album choices close the dialog and hand off to UtilTools; the picked image
     * returns through onActivityResult, which treats request code 1 as album and 2 as camera.
     */
    private void showDialog()
    {
        DialogPlus dialog = DialogPlus.newDialog(this).setAdapter(new PhotoBaseAdapter(this)).setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position)
            {
                switch (position)
                {
                    case 0:// 相机
                        UtilTools.getImageFromCamera(EvrentalPaySucceedActivity.this);
                        dialog.dismiss();
                        break;
                    case 1:// 相册
                        UtilTools.getImageFromAlbum(EvrentalPaySucceedActivity.this);
                        dialog.dismiss();
                        break;
                    case 2:// 取消
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }).setExpanded(false).create();
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Local variable shadowing the field: it holds the on-device file path, while the field
        // keeps only the server path set after upload.
        String photoPath;
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1)
            {// 相册
                Uri uri = data.getData();
                if (uri != null)
                {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the content URI to its DATA column, the file path; the cursor is
                    // managed by the activity, and only the first row is read.
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    photoPath = actualimagecursor.getString(actual_image_column_index);

                    if (isNotEmpty(photoPath))
                    {
                        // The image is shrunk first, then turned by the stored orientation degree
                        // when it is not 0.
                        bitmap = ImageUtils.getSmallBitmap(photoPath);
                        int degree = ImageUtils.readPictureDegree(photoPath);
                        if (degree != 0)
                        {
                            bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                        }
                        if (bitmap == null)
                        {
                            toast("获取照片失败，请重新尝试");
                        } else
                        {
                            // The processed bitmap, not the original file, is written out and
                            // uploaded.
                            File photoFile = ImageUtils.bitmap2File(bitmap);
                            if (photoFile.exists())
                            {
                                uploadImage(photoFile);
                            }
                        }
                    } else
                    {
                        toast("获取照片失败，请重新尝试");
                    }
                }
            } else if (requestCode == 2)
            {// 调用照相机

                // The camera result is read from the temporary photo path rather than from the
                // returned intent.
                photoPath = ImageUtil.getTempPhotoPath();
                bitmap = ImageUtils.getSmallBitmap(photoPath);
                int degree = ImageUtils.readPictureDegree(photoPath);
                if (bitmap != null)
                {
                    if (degree != 0)
                        bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                    File photoFile = ImageUtils.bitmap2File(bitmap);
                    if (photoFile != null && photoFile.exists())
                    {
                        uploadImage(photoFile);
                    } else
                    {
                        toast("获取照片失败，请重新尝试");
                    }

                } else
                {
                    toast("获取照片失败，请重新尝试");
                }

            }
        }
    }

    /**
     * Each call opens a new cancelable 0–100 progress dialog, registers this activity for progress
     * callbacks, sends the file under "Filedata" without AES, and routes the reply to loadNetData
     * under the image view's id.
     */
    private void uploadImage(File file)
    {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在上传图片...");
        pd.setProgress(0);
        pd.setMax(100);
        pd.setCancelable(true);
        pd.show();
        UpLoaderParam requestMap = new UpLoaderParam();
        requestMap.setLoadingListener(this);
        requestMap.setIsAes(false);
        requestMap.put("Filedata", file);
        new UploadImageModel(this, requestMap, R.id.iv_icon_succeed);
        tvOrderSucceed.setText("上传照片...");
    }

    /**
     * Each progress callback starts its own thread, which waits one second before reporting, so
     * updates reach the dialog a second late.
     */
    @Override
    public void onLoading(final long count, final long current)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                try
                {
                    sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Multiplies before dividing to keep precision in long arithmetic, e.g. current
                // 512 of count 2048 gives 51200 / 2048 = 25.
                int progres = (int) (current * 100 / count);
                EvrentalPaySucceedActivity.this.transData(progres, handler);
            }
        }.start();
    }

    /**
     * 100 sends UPDATE_CANCEL to close the dialog, 1–99 sends UPDATE with the percentage, and 0 or
     * below sends nothing.
     */
    public void transData(int progres, Handler handler)
    {

        if (progres == 100)
        {
            Message message = Message.obtain();
            message.obj = progres;
            message.what = UPDATE_CANCEL;
            handler.sendMessage(message);
        } else if (progres > 0)
        {
            Message message = Message.obtain();
            message.obj = progres;
            message.what = UPDATE;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the bitmap's pixel memory; it must not be drawn after this.
        if (bitmap != null)
            bitmap.recycle();
    }
}
