package com.calsalio.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Statistics records end up, one session at a time, in the upload folder, and the upload service
 * collects them and removes what it handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadServiceTest {

    @Test
    public void finishedSessionIsCollected() {
        Context context = RuntimeEnvironment.getApplication();
        HetLogRecord.getInstance().init(context);
        File root = new File(HetLogRecord.getInstance().getLogROOTPath());

        HetLogWriterImpl.getInstance().writePageLog("HomeActivity\t12\t\n", LogConstant.PAGE_INFO);
        HetLogWriterImpl.getInstance().writePageCompleteLog("1000\t60000\t1000\t", "Android\tid\t1.0\tapp\n",
                LogConstant.PAGE_INFO, LogConstant.PAGE_INFO_COMPLETE);

        File complete = new File(new File(root, LogConstant.UPLOAD_DIR), LogConstant.PAGE_INFO_COMPLETE);
        assertFalse(new File(root, LogConstant.PAGE_INFO).exists());
        assertEquals("1000\t60000\t1000\t\nHomeActivity\t12\t\nAndroid\tid\t1.0\tapp\n", HetLogFileUtil.readFile(complete));

        LogUploadService service = Robolectric.buildService(LogUploadService.class).create().get();
        service.onHandleIntent(null);

        assertFalse(complete.exists());
        assertTrue(new File(root, LogConstant.UPLOAD_DIR).isDirectory());
    }
}
