package com.talmelix.mobile.mtoc;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

public class WriteLog {

    /**
     * These are static, so every instance shares the file and writer opened by generateNoteOnSD.
     * writeLogData needs that call to have run first.
     */
    static FileWriter writer;
    static File logFile;

    public void generateNoteOnSD(String fileName) {
        try {
            File fileDirectory = new File(Environment
                    .getExternalStorageDirectory(), "mTOCfile");
            if (!fileDirectory.exists())
                fileDirectory.mkdirs();

            // create a File object for the output file
            logFile = new File(fileDirectory, fileName);
            // now attach the OutputStream to the file object
            if (writer != null)
                writer.close();
            writer = new FileWriter(logFile, true);
        } catch (Exception ex) {

        }
    }

    public void writeLogData(String logMessage) {

        // start a new log file once it reaches 10 KB
        try {
            // Once the file reaches 10240 bytes it is deleted and recreated empty. The log
            // therefore stays near 10 KB plus one message.
            if ((logFile.length() / 1024.0) >= 10)
                logFile.delete();
            logFile.createNewFile();
            // The previous writer is closed and a new appending writer is opened on every write.
            if (writer != null)
                writer.close();
            writer = new FileWriter(logFile, true);
        } catch (Exception ex) {

        }

        try {
            writer.append(logMessage);
            writer.write(System.getProperty("line.separator"));
            writer.flush();
        } catch (Exception ex) {

        }
    }

}
