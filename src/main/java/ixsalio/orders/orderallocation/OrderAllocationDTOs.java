/*
 * Immutable Jackson/Lombok data types for splitting order quantities across factories: request
 * envelopes with their payloads, per-colour allocation entries, per-factory quantity or percentage
 * entries, and the responses and view-type enums used to show a split. Requests nest from outside
 * in, as envelope (account, payload, source or role), then payload (OTL id, split type, colour
 * allocations), then one entry per factory. Every class is built through its Lombok builder, and
 * Jackson also deserializes through that builder. JSON keys are snake_case, unknown input keys are
 * ignored, and null fields are left out of the output.
 */
package ixsalio.orders.orderallocation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

import ixsalio.orders.OrderFieldDTOs;
import ixsalio.orders.iddefinitions.OTLIdDefinitions;
import ixsalio.orders.orderdetails.OrderDetailDTOs;
import ixsalio.orders.orderhash.OrderHashDTOs;
import ixsalio.orders.orderlisting.OrderListingDTOs;
import ixsalio.orders.qty.OrderQuantityDTOS;
import ixsalio.source.Source;
import ixsalio.source.WithAccountIdAndSource;

import n_planning_tool_dtos.AccountDTOs;
import n_planning_tool_dtos.PermissionDTOs;

import utils.serialization.OrderFieldSerializationUtils;

public interface OrderAllocationDTOs {
    /**
     * Interface constants are implicitly public static final, so this key can be used in an
     * annotation. It names the percentage column in OrderSplitByViewTypeResponseItemDTO.
     */
    String SPLIT_PERCENTAGE = "split_percentage";

    enum OrderFactoryAllocationType {
        SINGLE_FACTORY("SINGLE_FACTORY"),
        MULTIPLE_FACTORY("MULTIPLE_FACTORY");

        /**
         * Wire form of the constant. If this string is changed or a constant is renamed, the JSON
         * text and name() no longer match.
         */
        private final String asString;

        OrderFactoryAllocationType(String asString) {
            this.asString = asString;
        }

        @JsonValue
        @Override
        public String toString() {
            return asString;
        }
    }

    enum OrderQtySplitType {
        ABSOLUTE("ABSOLUTE"),
        PERCENTAGE("PERCENTAGE");

        private final String asString;

        OrderQtySplitType(String asString) {
            this.asString = asString;
        }

        @JsonValue
        @Override
        public String toString() {
            return asString;
        }
    }

    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrderAllocationRequestDTO.OrderAllocationRequestDTOBuilder.class)
    class OrderAllocationRequestDTO implements WithAccountIdAndSource {
        @NonNull
        AccountDTOs.AccountId accountId;
        @NonNull
        OrderAllocationRequestPDTO request;
        @NonNull
        Source source;

        /**
         * Lombok fills in this builder's body. withPrefix "" matches Lombok's setter names such as
         * accountId(...). Jackson takes naming and ignore-unknown settings from the builder class
         * when it deserializes through it, which is why the class-level annotations are repeated
         * here.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderAllocationRequestDTOBuilder {
        }
    }

    /**
     * Payload of the allocation request. All three fields are required by the generated
     * constructor checks, so a missing otl_id, qty_split_type or color_level_allocations fails at
     * build().
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrderAllocationRequestPDTO.OrderAllocationRequestPDTOBuilder.class)
    class OrderAllocationRequestPDTO {
        @NonNull
        OTLIdDefinitions.OTLId otlId;
        /**
         * The JSON value must be one of the enum strings, for example "PERCENTAGE".
         */
        @NonNull
        OrderQtySplitType qtySplitType;
        @NonNull
        List<ColorLevelOrderAllocationDTO> colorLevelAllocations;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderAllocationRequestPDTOBuilder {
        }
    }

    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = ColorLevelOrderAllocationDTO.ColorLevelOrderAllocationDTOBuilder.class)
    class ColorLevelOrderAllocationDTO {
        OrderHashDTOs.OrderColorLevelMinusProductTypeHash colorHash;
        /**
         * A primitive, so it cannot be null. If total_allocated_qty is absent the builder leaves
         * it at 0, and NON_NULL always writes it.
         */
        int totalAllocatedQty;
        List<FactoryToAllocatedQtyRequestDTO> factoryToAllocations;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class ColorLevelOrderAllocationDTOBuilder {
        }
    }

    /**
     * One factory's share in a request. Only factory_id is required.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = FactoryToAllocatedQtyRequestDTO.FactoryToAllocatedQtyRequestDTOBuilder.class)
    class FactoryToAllocatedQtyRequestDTO {
        @NonNull
        AccountDTOs.FactoryId factoryId;
        /**
         * Both are boxed so either can be absent. For {"factory_id": ..., "percentage": 40.0} this
         * is null, and NON_NULL leaves allocated_qty out of the output.
         */
        Integer allocatedQty;
        Double percentage;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class FactoryToAllocatedQtyRequestDTOBuilder {
        }
    }

    /**
     * Request to build a split view for a set of factories. Nothing here is null-checked, so any
     * field may be null after deserialization.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = CreateSplitViewRequestDTO.CreateSplitViewRequestDTOBuilder.class)
    class CreateSplitViewRequestDTO {
        AccountDTOs.AccountId accountId;
        CreateSplitViewRequestPDTO request;
        /**
         * Travels in JSON as "role", not "source". This class does not implement
         * WithAccountIdAndSource.
         */
        PermissionDTOs.PlanningRole role;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class CreateSplitViewRequestDTOBuilder {
        }
    }

    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = CreateSplitViewRequestPDTO.CreateSplitViewRequestPDTOBuilder.class)
    class CreateSplitViewRequestPDTO {
        OTLIdDefinitions.OTLId otlId;
        List<AccountDTOs.FactoryId> factoryIds;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class CreateSplitViewRequestPDTOBuilder {
        }
    }

    /**
     * Split view result. header_info describes the columns, and each colour entry holds its field
     * map and factory shares.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = CreateSplitViewResponseDTO.CreateSplitViewResponseDTOBuilder.class)
    class CreateSplitViewResponseDTO {
        OTLIdDefinitions.OTLId otlId;
        List<OrderListingDTOs.OrderFieldKeyInfoDTO> headerInfo;
        List<ColorLevelOrderAllocationViewDTO> colorLevelAllocations;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class CreateSplitViewResponseDTOBuilder {
        }
    }

    /**
     * Read-only colour row in a view. Unlike ColorLevelOrderAllocationDTO, it carries a field map
     * instead of a total quantity.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = ColorLevelOrderAllocationViewDTO.ColorLevelOrderAllocationViewDTOBuilder.class)
    class ColorLevelOrderAllocationViewDTO {
        OrderHashDTOs.OrderColorLevelMinusProductTypeHash colorHash;
        /**
         * Reading this map goes through OrderFieldKVMapDeserializer rather than Jackson's default
         * map handling. No serializer is set here, so writing uses Jackson's default.
         */
        @JsonDeserialize(using = OrderFieldSerializationUtils.OrderFieldKVMapDeserializer.class)
        Map<OrderFieldDTOs.OrderField, OrderFieldDTOs.OFieldV> fields;
        List<FactoryToAllocatedQtyDTO> factoryToAllocations;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class ColorLevelOrderAllocationViewDTOBuilder {
        }
    }

    /**
     * Per-factory share in a view. factory_id is required, while order_qty and percentage are
     * nullable and omitted when null.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = FactoryToAllocatedQtyDTO.FactoryToAllocatedQtyDTOBuilder.class)
    class FactoryToAllocatedQtyDTO {
        @NonNull
        AccountDTOs.FactoryId factoryId;
        /**
         * Serialized as "order_qty", whereas the request counterpart uses "allocated_qty". Code
         * that maps between the two types must rename the field.
         */
        Integer orderQty;
        Double percentage;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class FactoryToAllocatedQtyDTOBuilder {
        }
    }

    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrdersBulkAllocationRequestDTO.OrdersBulkAllocationRequestDTOBuilder.class)
    class OrdersBulkAllocationRequestDTO implements WithAccountIdAndSource {
        AccountDTOs.AccountId accountId;
        OrdersBulkAllocationRequestPDTO request;
        Source source;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrdersBulkAllocationRequestDTOBuilder {
        }
    }

    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrdersBulkAllocationRequestPDTO.OrdersBulkAllocationRequestPDTOBuilder.class)
    class OrdersBulkAllocationRequestPDTO {
        /**
         * Many OTL ids share the single factoryId below.
         */
        List<OTLIdDefinitions.OTLId> ids;
        AccountDTOs.FactoryId factoryId;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrdersBulkAllocationRequestPDTOBuilder {
        }
    }

    enum OrderAllocationViewType {
        DESTINATION("DESTINATION"),
        COLOR("COLOR"),
        QTY("QTY");

        private final String asString;

        OrderAllocationViewType(String asString) {
            this.asString = asString;
        }

        @JsonValue
        @Override
        public String toString() {
            return asString;
        }
    }

    /**
     * View request that reuses OrderAllocationRequestPDTO as its payload. The payload's own
     * required fields (otl_id, qty_split_type, color_level_allocations) must therefore be present
     * as well. All four fields here are null-checked.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrderAllocationViewRequestDTO.OrderAllocationViewRequestDTOBuilder.class)
    class OrderAllocationViewRequestDTO {
        @NonNull
        AccountDTOs.AccountId accountId;
        @NonNull
        OrderAllocationRequestPDTO request;
        @NonNull
        PermissionDTOs.PlanningRole role;
        @NonNull
        List<AccountDTOs.FactoryId> factoryIds;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderAllocationViewRequestDTOBuilder {
        }
    }

    /**
     * Response for an allocation view. It reuses the colour-view rows and header info shape of
     * CreateSplitViewResponseDTO.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrderAllocationViewResponseDTO.OrderAllocationViewResponseDTOBuilder.class)
    class OrderAllocationViewResponseDTO {
        OTLIdDefinitions.OTLId otlId;
        /**
         * Written as "qty_allocation_type", although the request payload calls the same enum
         * "qty_split_type".
         */
        OrderQtySplitType qtyAllocationType;
        List<OrderListingDTOs.OrderFieldKeyInfoDTO> headerInfo;
        List<ColorLevelOrderAllocationViewDTO> colorLevelAllocations;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderAllocationViewResponseDTOBuilder {
        }
    }

    /**
     * Pairs an order id with the grouping to show. Both fields are required at build().
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrderAllocationViewRequestPDTO.OrderAllocationViewRequestPDTOBuilder.class)
    class OrderAllocationViewRequestPDTO {
        @NonNull
        OTLIdDefinitions.OTLId otlId;
        @NonNull
        OrderAllocationViewType orderAllocationViewType;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderAllocationViewRequestPDTOBuilder {
        }
    }

    /**
     * Like CreateSplitViewRequestDTO, but its payload is an OTLIdDTO, and none of its fields is
     * null-checked.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = ColorLevelOrderAllocationViewRequestDTO.ColorLevelOrderAllocationViewRequestDTOBuilder.class)
    class ColorLevelOrderAllocationViewRequestDTO {
        AccountDTOs.AccountId accountId;
        OrderDetailDTOs.OTLIdDTO request;
        PermissionDTOs.PlanningRole role;
        List<AccountDTOs.FactoryId> factoryIds;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class ColorLevelOrderAllocationViewRequestDTOBuilder {
        }
    }

    /**
     * Has no fields. Because ignoreUnknown is set, deserializing any JSON object yields an empty
     * instance.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrderAllocationViewResponseItem.OrderAllocationViewResponseItemBuilder.class)
    class OrderAllocationViewResponseItem {

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderAllocationViewResponseItemBuilder {
        }
    }

    /**
     * Table-shaped split result: the column headers, one row per order entry, and totals.
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrderSplitByViewTypeResponseDTO.OrderSplitByViewTypeResponseDTOBuilder.class)
    class OrderSplitByViewTypeResponseDTO {
        /**
         * Headers use TableHeader (key plus display name), not the OrderFieldKeyInfoDTO used by
         * the other responses.
         */
        List<TableHeader> headerInfo;
        List<OrderSplitByViewTypeResponseItemDTO> orders;
        OrderQuantityDTOS.OrderToQuantityDTO totalQuantities;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderSplitByViewTypeResponseDTOBuilder {
        }
    }

    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = OrderSplitByViewTypeResponseItemDTO.OrderSplitByViewTypeResponseItemDTOBuilder.class)
    class OrderSplitByViewTypeResponseItemDTO {
        /**
         * All numeric fields below are primitives. Missing input leaves them at 0 or 0.0, and
         * NON_NULL never drops them from the output.
         */
        @JsonProperty("destination")
        String destination;
        @JsonProperty("factory_id")
        String factoryId;
        /**
         * Key comes from the shared constant, so the JSON name is "split_percentage".
         */
        @JsonProperty(SPLIT_PERCENTAGE)
        double splitPercentage;
        /**
         * The explicit name makes this "qty". The naming strategy alone would have produced
         * "order_qty".
         */
        @JsonProperty("qty")
        int orderQty;
        @JsonProperty("shippable_qty")
        int shippableQty;
        @JsonProperty("planned_qty")
        int plannedQty;
        @JsonProperty("produced_qty")
        int producedQty;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class OrderSplitByViewTypeResponseItemDTOBuilder {
        }
    }

    /**
     * Column descriptor for OrderSplitByViewTypeResponseDTO. The snake_case strategy writes its
     * fields as "key" and "display_name".
     */
    @Value
    @Builder
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = TableHeader.TableHeaderBuilder.class)
    class TableHeader {
        String key;
        String displayName;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class TableHeaderBuilder {
        }
    }

}
