// Stand-in for the customer-service chat SDK (not served here): an agent, as the agent side describes it.
package com.meiqia.core.bean;

import java.util.HashMap;
import java.util.Map;

public class MQAgent {
    private final Map<String, String> fields;

    public MQAgent(Map<String, String> fields) {
        this.fields = new HashMap<>(fields);
    }

    public String getAvatar() { return fields.get("avatar"); }
    public String getAgentId() { return fields.get("agentId"); }
    public String getCellphone() { return fields.get("cellphone"); }
    public String getEmail() { return fields.get("email"); }
    public String getEnterprise_id() { return fields.get("enterprise_id"); }
    public String getId() { return fields.get("id"); }
    public String getNickname() { return fields.get("nickname"); }
    public String getPrivilege() { return fields.get("privilege"); }
    public String getPublic_email() { return fields.get("public_email"); }
    public String getQq() { return fields.get("qq"); }
}
