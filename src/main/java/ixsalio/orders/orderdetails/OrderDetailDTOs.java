/*
 * Carries one OTL id as a JSON object whose single snake-case property, otl_id, holds the id as a
 * bare string.
 */
package ixsalio.orders.orderdetails;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import ixsalio.orders.iddefinitions.OTLIdDefinitions;

public interface OrderDetailDTOs {
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OTLIdDTO {
        /**
         * Lombok's null check makes construction, or a read with otl_id missing or null, fail
         * instead of yielding a DTO without an id.
         */
        @NonNull
        OTLIdDefinitions.OTLId otlId;
    }
}
