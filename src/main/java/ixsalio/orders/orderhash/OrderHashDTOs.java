/*
 * Wraps a colour-level order hash in a value type that Jackson writes and reads as the bare
 * string, for example "h-red".
 */
package ixsalio.orders.orderhash;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Value;

public interface OrderHashDTOs {
    @Value
    class OrderColorLevelMinusProductTypeHash {
        @JsonValue
        String value;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public OrderColorLevelMinusProductTypeHash(String value) {
            this.value = value;
        }
    }
}
