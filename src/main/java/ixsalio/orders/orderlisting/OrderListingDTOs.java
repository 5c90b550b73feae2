/*
 * Holds listing DTOs that pair order fields with display names or values, all written as
 * snake-case JSON that leaves out null properties and reads past unknown ones.
 * OrderFieldKeyInfoDTO labels a typed OrderField key, while FieldInfoDTO labels a plain string
 * key. OrderFieldDTO carries one typed key-value pair and converts it to OrderFieldViewDTO, which
 * keeps the key only as its string form.
 */
package ixsalio.orders.orderlisting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import ixsalio.orders.OrderFieldDTOs;

public interface OrderListingDTOs {
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldKeyInfoDTO {
        /**
         * Written through OrderField's own JSON form; the tests show COLOR going out as "color"
         * beside its display_name.
         */
        @NonNull
        OrderFieldDTOs.OrderField key;
        String displayName;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class FieldInfoDTO {
        @NonNull
        String key;
        String displayName;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldDTO {
        @NonNull
        OrderFieldDTOs.OFieldKV<? extends OrderFieldDTOs.OFieldV> kv;

        /**
         * Takes the key's string from the typed key and passes the value object across unchanged,
         * so TYPE_OF_ORDER with "bulk" becomes key "type_of_order" with the same StringOFieldV.
         */
        public OrderFieldViewDTO toOrderFieldViewDTO() {
            return new OrderFieldViewDTO(kv.getK().get(), kv.getV());
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldViewDTO {
        @NonNull
        String key;
        OrderFieldDTOs.OFieldV value;
    }
}
