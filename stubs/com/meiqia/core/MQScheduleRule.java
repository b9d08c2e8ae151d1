// Stand-in for the customer-service chat SDK (not served here): how a conversation is routed to agents.
package com.meiqia.core;

public enum MQScheduleRule {
    /** Falls back to any agent of the enterprise when the scheduled agent or group is away. */
    REDIRECT_ENTERPRISE
}
