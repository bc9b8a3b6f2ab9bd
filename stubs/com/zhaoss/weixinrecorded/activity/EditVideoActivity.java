// Stand-in for the video editor screen (com.zhaoss.weixinrecorded) of a native editing SDK that is not served by
// the Maven registry. It offers no editing tools: "Done" writes a copy of the video given in extra "intent_path"
// into LanSongFileUtil's folder and returns its path in extra "intent_path" with RESULT_OK; back cancels.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies no edit: done() copies the input byte for byte, in 64 KiB chunks, to base_edit_millis
 * plus the extension, so "clip.mp4" becomes "clip_edit_<millis>.mp4". A failed copy deletes the
 * partial file and leaves the screen open with no result set.
 */
public class EditVideoActivity extends Activity {
    private static final String INTENT_PATH = "intent_path";

    private File input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(INTENT_PATH);
        input = path == null ? null : new File(path);
        if (input == null || !input.isFile()) {
            Toast.makeText(this, "Video not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(input.getName());
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        root.addView(name);
        root.addView(done);
        setContentView(root);
    }

    private void done() {
        String name = input.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File output = new File(LanSongFileUtil.getFileDir(), base + "_edit_" + System.currentTimeMillis() + ext);
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            output.delete();
            Toast.makeText(this, "Could not save the video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(INTENT_PATH, output.getAbsolutePath()));
        finish();
    }
}
