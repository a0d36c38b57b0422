/*
 * Shows a shop's name and a QR code with a logo drawn into it, built from the shop's code string.
 * onCreate reads the ShopIndexEntity passed in the intent. When the shop has no logo, it builds
 * the code at once with the bundled icon. Otherwise a background thread downloads the logo and
 * posts a message to a main-thread Handler, which builds the code and puts it on the view. The two
 * bitmap fields are shared between that thread and the handler.
 */
package com.brivanex.mall.blocktrade.view.activity.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.QRCodeUtil;
import com.dratetra.mall.common.utils.StringUtils;

public class QrcodeDialogActivity extends Activity {
    private TextView tv_shop_title;
    private ImageView img_qr;
    private String imgUrl = "https://gss0.baidu.com/9vo3dSag_xI4khGko9WTAnF6hhy/zhidao/pic/item/2f738bd4b31c870100ebebd5217f9e2f0708ffa0.jpg";
    private String rqCode = "";
    private ShopIndexEntity shopIndexEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_dialog);
        img_qr = findViewById(R.id.img_qr);
        // The launching screen must pass a ShopIndexEntity; the lines below dereference it without
        // a null check.
        shopIndexEntity = (ShopIndexEntity) IntentUtil.get().getSerializableExtra(this);
        // The download thread reads imgUrl, so it must be set here, before the thread is started
        // at the end of onCreate.
        imgUrl = shopIndexEntity.getShopLogo();

        LogUtils.e("-------------", shopIndexEntity.toString());
        tv_shop_title = findViewById(R.id.tv_shop_title);
        tv_shop_title.setText(shopIndexEntity.getShopName() != null ? shopIndexEntity.getShopName() : "");
        rqCode = shopIndexEntity.getShopQrCode();

        // With no logo the code is built synchronously on the main thread, so no thread or message
        // is involved.
        if (StringUtils.isEmptyAndNull(shopIndexEntity.getShopLogo())) {
            try {
                qrcode_logo_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_shop_logo);
                qrcode_bitmap = QRCodeUtil.createCodeLogo(rqCode, qrcode_logo_bitmap, BarcodeFormat.QR_CODE, 120, 1200, 1200);
                img_qr.setImageBitmap(qrcode_bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            new Thread(runnable).start();
        }
    }

    private Bitmap qrcode_logo_bitmap;
    private Bitmap qrcode_bitmap;
    //设置一个新的线程来更新UI
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            qrcode_logo_bitmap = QRCodeUtil.decodeUriAsBitmapFromNet(imgUrl);
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("value", "请求结果");
            message.setData(data);
            //runUI这个handler发送消息
            handler.sendMessage(message);
        }
    };

    /**
     * The handler is created while the activity is being constructed on the main thread, so it is
     * bound to the main looper and handleMessage may update img_qr.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String reString = msg.getData().getString("value");
            Log.i("mylog", "请求结果-->" + reString);
            // If encoding fails, qrcode_bitmap keeps its earlier value, null on this path, and
            // that value is still set on the view.
            try {
                qrcode_bitmap = QRCodeUtil.createCodeLogo(rqCode, qrcode_logo_bitmap, BarcodeFormat.QR_CODE, 120, 1200, 1200);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            img_qr.setImageBitmap(qrcode_bitmap);
        }
    };
}
