/*
 * Turns a saved crash trace into an email error report. It reads the app-private file
 * "stack.trace" line by line and puts the text into the body of an ACTION_SEND intent offered
 * through a chooser. It then deletes the file, so the same trace is not reported twice.
 */
package com.lorsatec.sdk.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainHelper {
	public void reportBug(Context mContext) {
		File f = null;
        f = mContext.getFileStreamPath("stack.trace");
        // With no trace file there is nothing to report, so no chooser is shown.
        if (f.exists() == false)
        		return;
                
        InputStream instream;
        BufferedReader reader;
        String bug = "";
		String line = null;
		
        // Read errors are swallowed, so a partly read or unreadable file still produces a report
        // with whatever text was gathered, possibly none.
        try {
				instream = mContext.openFileInput("stack.trace");
				reader = new BufferedReader(new InputStreamReader(instream));        
				// readLine strips line endings, so each line gets a newline back to keep the
				// trace's layout.
				while ((line = reader.readLine()) != null)
					bug = bug + line + "\n";				
				reader.close();
        } catch (FileNotFoundException e) {
        	
        } catch (IOException e) {

		}
        
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String subject = "Error report";
        String body = "Mail this to reports@example.com: \n" + bug + "\n";
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "reports@example.com" });
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The message/rfc822 type limits the chooser to apps that handle email.
        sendIntent.setType("message/rfc822");
        mContext.startActivity(Intent.createChooser(sendIntent, "Title:"));
        // Deletion happens as soon as the chooser starts, whether or not the user actually sends
        // the report.
        mContext.deleteFile("stack.trace");
	}
}
