/*
 * Streams an HTTP download body into the service's download file, updating the service's shared
 * length and progress fields as bytes arrive and refreshing its download notification. Every
 * outcome ends in exactly one UpdateService.sendResult call. It sends "1" when the byte count
 * matches the declared length and "-1" when createFile refuses. It sends "-2" for a non-200
 * status, a network failure, a short read or an I/O error. The service must already hold its
 * notification, notificationManager, downloadFile and updateName before the response arrives,
 * since they are read here but never set.
 */
package app.update;

import android.widget.RemoteViews;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.update.UpdateService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadCallback  implements Callback {

    /**
     * Holds all download state; this callback only reads and writes its fields.
     */
    public final UpdateService service;

    public DownloadCallback(UpdateService service) {
        this.service = service;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        UpdateService.sendResult(service, "-2");
    }

    @Override
    public void onResponse(Call call,Response response) {

        // Any status other than 200, including partial content, goes to the "-2" branch without
        // touching the file.
        if (response.code() ==200){

            InputStream is = null;
            byte[] buf = new byte[4096];
            int len;
            FileOutputStream fos = null;
            try
            {
                //文件长度
                service.totalLength =response.body().contentLength();
                service.downloadedLength =0;
                //创建文档
                if (!UpdateService.createFile(service, service.totalLength)) {
                    UpdateService.sendResult(service, "-1");
                    return;
                }

                is = response.body().byteStream();
                // Opened in append mode, so bytes are written after whatever createFile left in
                // the file.
                fos = new FileOutputStream(service.downloadFile, true);
                while ((len = is.read(buf)) != -1)
                {
                    service.downloadedLength += len;
                    fos.write(buf, 0, len);

                    // progress acts as the next percent threshold and rises by only 5 per read, so
                    // it can lag behind when one read jumps far. Trace: from 0 the first read
                    // bumps it to 5 with no redraw, since 5 is not a multiple of 10. Once 5% has
                    // arrived it becomes 10 and the notification redraws; 15 stays silent, 20
                    // redraws, and Math.min caps it at 100.
                    if(service.progress == 0 || ((int) (service.downloadedLength * 100 / service.totalLength)) >= service.progress){
                        /**
                         * 当进度改变的时候才去刷新UI
                         */
                        service.progress +=5;
                        service.progress=Math.min(service.progress, 100);
                        if(service.progress % 10 == 0) {
                            RemoteViews remoteViews =
                                    new RemoteViews(service.getPackageName(), R.layout.download_notification);
                            remoteViews.setTextViewText(R.id.download_notice_name_tv, service.updateName);
                            remoteViews.setTextViewText(R.id.download_notice_speed_tv, UpdateService.formatProgress(service.downloadedLength, service.totalLength));
                            remoteViews.setProgressBar(R.id.pbProgress, (int) service.totalLength, (int) service.downloadedLength, false);
                            // The whole content view is replaced at each tenth and posted under
                            // notification id 1.
                            service.notification.contentView=remoteViews;
                            service.notificationManager.notify(1, service.notification);
                        }
                    }
                }

                fos.flush();

                // The declared Content-Length decides success: a stream that ends early leaves
                // downloadedLength smaller and reports "-2".
                if (service.totalLength == service.downloadedLength) {

                    service.notification.contentView.setProgressBar(R.id.pbProgress, (int)service.totalLength, (int)service.totalLength, false);
                    UpdateService.sendResult(service, "1");

                }else {
                    UpdateService.sendResult(service, "-2");
                }
            } catch (IOException e) {
                e.printStackTrace();
                UpdateService.sendResult(service, "-2");
            } finally {
                // Runs on every path, including the early return after createFile fails, when both
                // streams are still null.
                try {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            UpdateService.sendResult(service, "-2");
        }
    }
}
