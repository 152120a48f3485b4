// Stand-in for the camera QR/bar-code scanner (a device that cannot be had here): a plain dialog
// where the codes the camera would read are typed, one a line; up to maxCount are handed back.
package camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;

import java.util.ArrayList;

public class CodeScanner {
    public interface Callback {
        void scanned(ArrayList<String> codes, Bitmap bitmap);
    }

    public static void scan(Context context, final int maxCount, final Callback callback) {
        final EditText input = new EditText(context);
        input.setHint("每行一个条码");
        input.setMinLines(3);
        new AlertDialog.Builder(context).setTitle("扫码").setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> codes = new ArrayList<>();
                        for (String line : input.getText().toString().split("\n")) {
                            if (!line.trim().equals("") && codes.size() < maxCount) codes.add(line.trim());
                        }
                        callback.scanned(codes, null);
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
