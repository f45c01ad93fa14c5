package com.miui.video.framework.ext;

import static org.junit.Assert.assertEquals;

import com.miui.video.framework.entity.BaseEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The grouping behind the local video library's "similar titles" rows: episodes of one title form
 * a group under their common start, titles that only share a letter or two stay apart, and single
 * titles get no group.
 */
public class SimilarCharactersTreeTest {

    private static BaseEntity video(String title) {
        BaseEntity e = new BaseEntity();
        e.setBaseLabel(title);
        return e;
    }

    @Test
    public void groupsEpisodesUnderTheirCommonTitle() {
        List<BaseEntity> videos = new ArrayList<>();
        for (String t : new String[]{"Show 02.mp4", "Avatar.mkv", "show 01.mp4", "Avengers.mp4", "Show 03.mp4", "Zoo.mp4"}) {
            videos.add(video(t));
        }
        SimilarCharactersTree<BaseEntity> tree = new SimilarCharactersTree<>();
        tree.addData(videos);

        List<SimilarCharactersList<BaseEntity>> groups = tree.getMoreMatchList();
        assertEquals(1, groups.size());
        assertEquals("show 0", groups.get(0).getKey().toLowerCase());
        assertEquals(3, groups.get(0).getList().size());
        assertEquals("show 01.mp4", groups.get(0).getList().get(0).getBaseLabel());
    }
}
