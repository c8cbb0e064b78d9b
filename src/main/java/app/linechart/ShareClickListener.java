/*
 * Shares the files selected in the dialog through the system share sheet. If several files are
 * selected and any of them is not an image, they are zipped first, and ShareCallback shares the
 * zip once it is written. Otherwise each file is shared directly with an image or generic content
 * type.
 */
package app.linechart;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.leo618.zip.ZipManager;
import com.renvonia.BTtest.release.R;

import app.util.FileUtils;
import app.util.ZipProgressListener;
import app.util.AppUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class ShareClickListener implements View.OnClickListener {

    public final ShareDialog dialog;

    public ShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.selectedPaths.size() <= 0) {
            Toast.makeText(dialog.context,"Please choose a file",Toast.LENGTH_LONG).show();
            return;
        }
        dialog.shareParams.contentType= "*/*";
        dialog.shareParams.requestCode= 60;
        dialog.shareParams.title = StringUtils.getString(dialog.context, R.string.NAL_adataview_share_title);

        // 需要压缩
        boolean needZip = false;
        // Only a multi-file selection can need a zip, and the first non-image path found decides
        // it. Two images are shared as separate files, while an image plus one other file are
        // zipped.
        if(dialog.selectedPaths.size() > 1) {
            int c = 0;
            for (String path : dialog.selectedPaths) {
                if (!FileUtils.isImage(path)) {
                    c++;
                    if (c >= 1) {
                        needZip = true;
                        break;
                    }
                }
            }
        }

        if(needZip) {
            dialog.zipName = "";
            String prefix = dialog.prefix;
            // The dash is added only for a non-blank prefix: title "Log" and prefix "A" give
            // "LogA-" followed by the timestamp and ".zip".
            if(StringUtils.isNotBlank(prefix))
                prefix += "-";
            dialog.zipName = dialog.title +prefix +StringUtils.timeStamp() + ".zip";
            ShareCallback callback = new ShareCallback(dialog);
            if (dialog.zipName != null && dialog.selectedPaths.size() > 0) {
                ArrayList<File> files = new ArrayList<>();
                for (String path : dialog.selectedPaths) {
                    files.add(new File(path));
                }
                ZipManager.zip(files, dialog.zipName, new ZipProgressListener(dialog.context, callback));
            }
            // Sharing continues in ShareCallback once zipping reports completion, so nothing more
            // is done here.
            return;
        }

        dialog.shareParams.c= 1;
        // A single file gets its own type; several images keep the generic type set above.
        if (dialog.selectedPaths.size() == 1) {
            if (FileUtils.isImage(dialog.selectedPaths.get(0))) {
                dialog.shareParams.contentType= "image/*";
            } else {
                dialog.shareParams.contentType = "*/*";
            }
        }
        ArrayList<Uri> uris = new ArrayList<>(dialog.selectedPaths.size());
        for (String path : dialog.selectedPaths) {
            // 只读取尺寸以判断是否为图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded. outWidth stays -1 when the file cannot be decoded as a
            // bitmap, and that file's URI is then marked with the generic type.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            uris.add(AppUtils.shareUri(dialog.context, options.outWidth != -1 ? "image/*" : "*/*", new File(path)));
        }
        dialog.shareParams.fileUris = uris;
        // 系统分享
        dialog.shareParams.build().shareBySystem();
    }
}
