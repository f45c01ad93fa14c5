/*
 * Checks the download tasks DataBaseORM stores through the provider behind OFFLINE_URI, on a fresh
 * application. A task built by task() is added and read back field by field, replaced by vid, then
 * batch-marked canceled and removed by the canceled cleanup while the other task stays.
 */
package com.miui.video.common.data;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.data.table.OfflineEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The download-task store: DataBaseORM reaches the "offline" table only through the provider the
 * manifest declares at content://APPLICATION_ID.mobile2.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineProviderTest {

    private DataBaseORM orm;

    @Before
    public void setUp() {
        Context app = CommonTestEnv.start();
        orm = DataBaseORM.getInstance(app);
    }

    /**
     * Every task shares eid e1 and differs only by vid, so the vid alone tells them apart in the
     * queries below; each starts pending and running.
     */
    private static OfflineEntity task(String vid) {
        OfflineEntity task = new OfflineEntity();
        task.setEid("e1");
        task.setVid(vid);
        task.setTitle("Episode " + vid);
        task.setDownloadFlag(OfflineConstants.DOWN_ID_PENDING);
        task.setDownloadStatus(OfflineConstants.STATUS_RUNNING);
        task.setLocalDir("/sdcard/video");
        task.setLocalPath("/sdcard/video/" + vid + ".mp4");
        return task;
    }

    @Test
    public void addedTaskIsQueriedThroughTheProvider() {
        // The URI is checked first because every later call goes through the provider registered
        // under this authority.
        assertEquals("content://com.tencent.qqlivexiaomi.mobile2/offline", DataBaseORM.OFFLINE_URI.toString());
        assertEquals(1, orm.addDownload(task("v1")));

        OfflineEntity stored = orm.queryTaskByVid("v1");
        assertEquals("Episode v1", stored.getTitle());
        assertEquals(OfflineConstants.STATUS_RUNNING, stored.getDownloadStatus());
        assertEquals("/sdcard/video", stored.getLocalDir());
        assertEquals("/sdcard/video/v1.mp4", stored.getLocalPath());
        // The single running task is the only one queryCanRunTask can return here, so a count of 1
        // shows a running status qualifies.
        assertEquals(1, orm.queryCanRunTask().size());

        // the same vid again updates the one row
        OfflineEntity again = task("v1");
        again.setTitle("Renamed");
        // addDownload returns 1 both for the first insert and for this replace, so its return
        // value does not tell them apart.
        assertEquals(1, orm.addDownload(again));
        assertEquals("Renamed", orm.queryTaskByVid("v1").getTitle());
    }

    @Test
    public void batchStatusChangeAndCanceledCleanup() {
        orm.addDownload(task("v1"));
        orm.addDownload(task("v2"));

        orm.updateTaskStatusByVid(Collections.singletonList("v2"), OfflineConstants.STATUS_CANCELED);
        // Only v2 is listed, so the batch update touched v2 alone and v1 kept its running status.
        assertEquals(1, orm.queryTaskByStatus(OfflineConstants.STATUS_CANCELED).size());
        assertEquals("v2", orm.queryTaskByStatus(OfflineConstants.STATUS_CANCELED).get(0).getVid());

        // The cleanup removes canceled rows only: v2 goes, v1 stays.
        orm.clearCanceledTask();
        assertNull(orm.queryTaskByVid("v2"));
        assertTrue(orm.queryTaskByVid("v1") != null);
    }
}
