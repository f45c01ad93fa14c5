/*
 * Expands a raw statistics entity into the list of entities to report, acting as the parser
 * callback for StatisticsUtils2. A feed row becomes one entity per visible card, or only its show
 * card when the row has one. A card or episode is reported with its own target and target
 * addition, and any other entity passes through unchanged. Null input yields null, and so does a
 * click without a link, while an event with neither key nor links yields an empty list.
 */
package com.miui.video.core.statistics;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.statistics.StatisticsUtils2;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

public class StatisticsParse implements StatisticsUtils2.IStatisticsListener {
    @Override
    public List<StatisticsEntity> parseViewStatisticsEntity(StatisticsEntity viewEntity) {
        if (viewEntity == null) {
            return null;
        }
        List<StatisticsEntity> results = new ArrayList<>();
        if (viewEntity.getEntity() instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) viewEntity.getEntity();
            // When the row names a show card, only that card is reported; otherwise each of the
            // first showSize() cards is.
            TinyCardEntity showCard = row.getShowEntity();
            if (showCard == null) {
                // Example: a row with showSize() of 3 whose second card is null yields two
                // entities, for the first and third cards.
                for (int i = 0; i < row.showSize(); i++) {
                    TinyCardEntity card = row.get(i);
                    if (card != null) {
                        // Copies the row's show percent onto the card, mutating the card itself,
                        // before it is wrapped.
                        card.setShowPercent(row.getShowPercent());
                        // Each new entity receives the parent's params, so the original's extra
                        // parameters travel with every card.
                        results.add(new StatisticsEntity()
                                .setTarget(card.getTarget())
                                .setTargetAddition(card.getTargetAddition())
                                .setEntity(card)
                                .setParams(viewEntity.getParams()));
                    }
                }
            } else {
                showCard.setShowPercent(row.getShowPercent());
                results.add(new StatisticsEntity()
                        .setTarget(showCard.getTarget())
                        .setTargetAddition(showCard.getTargetAddition())
                        .setEntity(showCard)
                        .setParams(viewEntity.getParams()));
            }
        } else if (viewEntity.getEntity() instanceof TinyCardEntity) {
            TinyCardEntity card = (TinyCardEntity) viewEntity.getEntity();
            // A card entity is updated in place and the same object is returned in the list;
            // setEntity and setParams re-set values it already holds.
            viewEntity.setTarget(card.getTarget())
                    .setTargetAddition(card.getTargetAddition())
                    .setEntity(card)
                    .setParams(viewEntity.getParams());
            results.add(viewEntity);
        } else if (viewEntity.getEntity() instanceof MediaData.Episode) {
            MediaData.Episode ep = (MediaData.Episode) viewEntity.getEntity();
            results.add(new StatisticsEntity()
                    .setTarget(ep.target)
                    .setTargetAddition(ep.targetAddition)
                    .setEntity(ep)
                    .setParams(viewEntity.getParams()));
        } else {
            // Entities of any other type are reported as they are.
            results.add(viewEntity);
        }
        return results;
    }

    @Override
    public List<StatisticsEntity> parseClickStatisticsEntity(StatisticsEntity clickEntity) {
        // A click without a link has nothing to report, and null is returned here rather than an
        // empty list.
        if (clickEntity == null || clickEntity.getLink() == null) {
            return null;
        }
        List<StatisticsEntity> results = new ArrayList<>();
        results.add(clickEntity);
        return results;
    }

    @Override
    public List<StatisticsEntity> parseEventStatisticsEntity(StatisticsEntity eventEntity) {
        if (eventEntity == null) {
            return null;
        }
        List<StatisticsEntity> results = new ArrayList<>();
        // Either a non-empty event key or at least one link is enough to keep the event.
        if (!TxtUtils.isEmpty(eventEntity.getEventKey()) || EntityUtils.isNotEmpty(eventEntity.getLinkList())) {
            results.add(eventEntity);
        }
        return results;
    }
}
