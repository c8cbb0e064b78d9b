/*
 * Shows a list of file paths the user can tick, then share, delete or cancel. The dialog holds the
 * state its listeners share: the adapter, the ticked positions and paths kept in step by
 * ItemClickListener, and the share builder. It also holds the title and prefix that
 * ShareClickListener uses to name a zip.
 */
package app.linechart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.FileAdapter;

import com.renvonia.BTtest.release.R;

import share.Share;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    public String title = "";
    public String zipName = "";
    public String prefix;
    public ArrayList<String> filePaths= new ArrayList<>();
    public List<Integer> selectedPositions= new ArrayList<>();
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public FileAdapter fileAdapter;
    public ListView listView;
    public Share.Builder shareParams;
    public final Context context;

    /**
     * The context must be an Activity, since the share builder is created from it by cast.
     */
    public ShareDialog(Context context, String shareTitle, String namePrefix, ArrayList sharePaths) {
        super(context);
        this.context = context;
        this.filePaths = sharePaths;
        this.title = shareTitle;
        this.prefix = namePrefix;
        // Android requires window features to be requested before the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = View.inflate(context, R.layout.dialog_share_listview, null);
        listView = contentView.findViewById(R.id.dialogLv);
        TextView dialogTitle = contentView.findViewById(R.id.dialogTV);
        setContentView(contentView);

        dialogTitle.setText(R.string.NAL_adataview_share_title);
        Window window = getWindow();
        shareParams = new Share.Builder((Activity) context);

        Button btn = findViewById(R.id.share_btn);
        // Each listener keeps a reference to this dialog and reads its fields only when clicked,
        // so fileAdapter being assigned later in the constructor does not matter.
        btn.setOnClickListener(new ShareClickListener(this));
        Button deleteBtn = findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new DeleteClickListener(this));
        TextView cancelTV = findViewById(R.id.cancel_tv);
        cancelTV.setOnClickListener(new CancelClickListener(this));

        fileAdapter = new FileAdapter(this.context, filePaths);
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
