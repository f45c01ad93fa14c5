package com;

import com.solvovan.apps.boss.api.SolvoVanBossApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class IDTApplicationTest {

    /** The online modules' start sets up the VIP manager, whose payment reads the boss api without a context. */
    @Test
    public void theOnlineStartSetsUpTheVipManagerAndItsBossApi() {
        ReflectionHelpers.setStaticField(SolvoVanBossApi.class, "sInstance", null);
        IDTApplication.initModule();
        assertNotNull(SolvoVanBossApi.getInstance());
    }
}
