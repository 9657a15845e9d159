/*
 * Ranks apps by usage. Every score is reset to zero, and usage records are walked from the last to
 * the first. Each record whose package matches an app adds its weight times a factor, and the list
 * is then sorted by ScoredApp's natural order.
 */
package com.mivorio.dev86290.app252941;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageScoreSorter implements PackageSorter {
    private final Map packageScores;
    final AppListSorter owner;

    PackageScoreSorter(AppListSorter sorter) {
        owner = sorter;
        packageScores = new HashMap();
    }

    @Override
    public final void sortApps(List scoredapps, List usagerecords) {
        Map map = packageScores;
        map.clear();
        for (int i = 0; i < scoredapps.size(); i++) {
            ScoredApp app = (ScoredApp) scoredapps.get(i);
            app.score = 0.0F;
            // Apps sharing a package name collapse to the last one put, so only that one is
            // scored.
            map.put(app.resolveInfo.activityInfo.packageName, app);
        }

        // Newer usage records weigh more; the weight decays for each matched record.
        float factor = 1.0F;
        int index = usagerecords.size() - 1;
        do {
            if (index < 0) {
                Collections.sort(scoredapps);
                return;
            }
            UsageRecord usagerecord = (UsageRecord) usagerecords.get(index);
            ScoredApp scored = (ScoredApp) map.get(usagerecord.activity.getPackageName());
            if (scored != null) {
                scored.score = scored.score + usagerecord.weight * factor;
                // The factor decays only on a match: three matching records of weight 1 add 1,
                // 0.95 and 0.9025.
                factor *= 0.95F;
            }
            index--;
        } while (true);
    }
}
