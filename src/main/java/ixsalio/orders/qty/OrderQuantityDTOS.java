/*
 * Holds an order's four quantities as primitive ints, written to JSON as qty, shippable_qty,
 * planned_qty and produced_qty.
 */
package ixsalio.orders.qty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

public interface OrderQuantityDTOS {
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderToQuantityDTO {
        /**
         * The explicit name overrides snake case, which would give order_qty. Because the fields
         * are primitives, a missing property reads as 0, and NON_NULL never drops one when
         * writing.
         */
        @JsonProperty("qty")
        int orderQty;
        @JsonProperty("shippable_qty")
        int shippableQty;
        @JsonProperty("planned_qty")
        int plannedQty;
        @JsonProperty("produced_qty")
        int producedQty;
    }
}
