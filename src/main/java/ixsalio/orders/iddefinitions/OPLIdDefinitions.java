/*
 * Wraps an OPL identifier in a value type that Jackson writes and reads as the bare JSON string,
 * not as an object.
 */
package ixsalio.orders.iddefinitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Value;

public interface OPLIdDefinitions {
    @Value
    class OPLId {
        @JsonValue
        String value;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public OPLId(String value) {
            this.value = value;
        }
    }
}
