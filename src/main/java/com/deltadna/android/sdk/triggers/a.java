/*
 * Base for trigger conditions tied to one campaign; a() looks up how many times that campaign has
 * run in the given metric store.
 */
package com.deltadna.android.sdk.triggers;

import com.deltadna.android.sdk.EventTriggeredCampaignMetricStore;

abstract class a implements TriggerCondition {
    
    private long a;
    private EventTriggeredCampaignMetricStore b;
    
    a(
            long campaignId,
            EventTriggeredCampaignMetricStore metricStore) {
        
        this.a = campaignId;
        this.b = metricStore;
    }
    
    final long a() {
        return b.getETCExecutionCount(a);
    }
}
