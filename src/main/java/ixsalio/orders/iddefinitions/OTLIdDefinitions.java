/*
 * Wraps OTL ids and user-facing OTL ids in two separate value types, each written and read as a
 * bare JSON string, so the compiler keeps one from being passed where the other is expected.
 */
package ixsalio.orders.iddefinitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Value;

public interface OTLIdDefinitions {
    @Value
    class OTLId {
        @JsonValue
        String value;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public OTLId(String value) {
            this.value = value;
        }
    }

    @Value
    class UserOTLId {
        @JsonValue
        String value;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public UserOTLId(String value) {
            this.value = value;
        }
    }
}
