/*
 * Describes one product type, its product code and its SMV as snake-case JSON; each of the three
 * may be null, and null ones are left out when written.
 */
package ixsalio.producttype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

public interface ProductTypeDTOs {
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class ProductTypeInfoDTO {
        String productType;
        String productCode;
        /**
         * A boxed Double lets an absent smv stay null rather than read as 0.0.
         */
        Double smv;
    }
}
