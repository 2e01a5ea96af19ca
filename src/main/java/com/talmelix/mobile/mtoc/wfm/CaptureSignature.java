package com.talmelix.mobile.mtoc.wfm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelix.mobile.mtoc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Signature capture for VisitLog and OnCallVisitActivity, started for result (300). Save writes
 * the pad to a PNG file in the app's pictures folder and returns its file Uri in the "uriSign"
 * extra; Back returns RESULT_CANCELED.
 */
public class CaptureSignature extends AppCompatActivity {

	SignatureView signatureView;
	Button bSave, bClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_signature);

		signatureView = (SignatureView) findViewById(R.id.signature_view);
		bSave = (Button) findViewById(R.id.button_save);
		bClear = (Button) findViewById(R.id.button_clear);

		bClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signatureView.clear();
			}
		});

		bSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap signature = signatureView.getSignature();
				if (signature == null || !signatureView.isSigned()) {
					Toast.makeText(getApplicationContext(), "Please sign before saving.", Toast.LENGTH_SHORT).show();
					return;
				}
				File file = saveSignature(signature);
				if (file == null) {
					Toast.makeText(getApplicationContext(), "Unable to save signature.", Toast.LENGTH_SHORT).show();
					return;
				}
				// The callers read the Uri with getContentResolver().openFileDescriptor(uri, "r").
				Intent data = new Intent();
				data.putExtra("uriSign", Uri.fromFile(file));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Writes the bitmap as PNG to the app's external pictures folder, or to its files folder when
	 * there is no external storage. Returns null when writing fails.
	 */
	protected File saveSignature(Bitmap signature) {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File file = new File(dir, "SIGN_" + timeStamp + ".png");
		FileOutputStream out = null;
		try {
			dir.mkdirs();
			out = new FileOutputStream(file);
			signature.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
