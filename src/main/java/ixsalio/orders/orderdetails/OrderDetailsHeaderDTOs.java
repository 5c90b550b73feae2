/*
 * Defines the JSON data types for an order detail header: a request carrying an account and order
 * id, DTOs that pair order fields with edit metadata, and parallel View DTOs built from them.
 * Conversion runs top down. OrderDetailHeaderInfoDTO.toOrderDetailHeaderInfoViewDTO converts its
 * type-of-order field, each order field and its product type info, and the product type info in
 * turn converts each header entry. Each edit info collapses its key-value pairs into a distinct
 * list of values. Every class is an immutable Lombok value that Jackson reads through its builder,
 * with snake_case names; most also skip unknown properties and omit null fields.
 */
package ixsalio.orders.orderdetails;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;
import lombok.val;

import ixsalio.orders.OrderFieldDTOs;
import ixsalio.orders.iddefinitions.OPLIdDefinitions;
import ixsalio.orders.iddefinitions.OTLIdDefinitions;
import ixsalio.orders.orderlisting.OrderListingDTOs;
import ixsalio.producttype.ProductTypeDTOs;
import ixsalio.source.Source;
import ixsalio.source.WithAccountId;
import ixsalio.source.WithAccountIdAndSource;

import n_planning_tool_dtos.AccountDTOs;

import utils.serialization.OrderFieldSerializationUtils;

public interface OrderDetailsHeaderDTOs {
    /**
     * Incoming header request: the account, the order id to show, and the caller's write-access
     * flag, which no code here reads.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderDetailHeaderRequestDTO implements WithAccountId {
        AccountDTOs.AccountId accountId;
        OrderDetailDTOs.OTLIdDTO request;

        boolean userHasOrderWriteAccess;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldDTOWithEditableFlag {
        @NonNull
        OrderListingDTOs.OrderFieldDTO orderField;
        OrderFieldEditInfoDTO editInfo;

        /**
         * editInfo is dereferenced without a check, so it must be set before conversion
         * (nonEditable() gives a valid value), or this throws NullPointerException.
         */
        public OrderFieldViewDTOWithEditableFlag toOrderFieldViewDTOWithEditableFlag() {
            return new OrderFieldViewDTOWithEditableFlag(
                    orderField.toOrderFieldViewDTO(),
                    editInfo.toOrderFieldEditInfoViewDTO()
            );
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldViewDTOWithEditableFlag {
        @NonNull
        OrderListingDTOs.OrderFieldViewDTO orderField;
        OrderFieldEditInfoViewDTO editInfo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldInfoDTOWithEditableFlag {
        @NonNull
        OrderListingDTOs.OrderFieldKeyInfoDTO orderFieldKeyInfo;
        OrderFieldEditInfoDTO editInfo;

        /**
         * The key info has no view form and is passed through as the same object; only the edit
         * info is converted.
         */
        public OrderFieldInfoViewDTOWithEditableFlag toOrderFieldInfoViewDTOWithEditableFlag() {
            return new OrderFieldInfoViewDTOWithEditableFlag(
                    orderFieldKeyInfo,
                    editInfo.toOrderFieldEditInfoViewDTO()
            );
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldInfoViewDTOWithEditableFlag {
        @NonNull
        OrderListingDTOs.OrderFieldKeyInfoDTO orderFieldKeyInfo;
        OrderFieldEditInfoViewDTO editInfo;
    }


    /**
     * Jackson writes these by constant name, for example DROPDOWN as "DROPDOWN".
     */
    enum OrderFieldEditInputType {
        INPUT,
        DROPDOWN
        ;
    }

    /**
     * Unlike OrderFieldEditInputType, each constant carries its own lowercase JSON text.
     */
    enum OrderFieldEditInputSubType {
        TEXT("text"),
        DATE("date"),
        NUMBER("number"),
        ;

        private final String asString;

        OrderFieldEditInputSubType(String asString) {
            this.asString = asString;
        }

        @Override
        @JsonValue
        public String toString(){
            return asString;
        }
    }

    /**
     * Holds the raw key-value choices for an editable field; clients receive the de-duplicated
     * values through getValues or the View form.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldEditInfoDTO {
        /**
         * Pins the JSON name to "editable" instead of relying on how the boolean getter name is
         * derived.
         */
        @JsonProperty("editable")
        boolean isEditable;
        OrderFieldEditInputType inputType;
        OrderFieldEditInputSubType inputSubType;
        List<OrderFieldDTOs.OFieldKV<? extends OrderFieldDTOs.OFieldV>> kvs;


        /**
         * Maps each pair to its value, then drops equal duplicates while keeping first-seen order.
         * For example, pairs (a,X), (b,Y), (c,X) give [X, Y]. A null kvs yields null, which
         * NON_NULL then omits; an empty list yields an empty list.
         */
        @JsonProperty("values")
        public List<OrderFieldDTOs.OFieldV> getValues() {
            if (kvs == null) {
                return null;
            }
            return kvs
                    .stream()
                    .map(OrderFieldDTOs.OFieldKV::getV)
                    .distinct()
                    .collect(Collectors.toList());
        }


        /**
         * Only the flag is set, so under NON_NULL the JSON carries just editable false.
         */
        public static OrderFieldEditInfoDTO nonEditable() {
            return new OrderFieldEditInfoDTO(false, null, null, null);
        }


        /**
         * The view keeps only the distinct values from getValues, so the keys of the pairs are
         * dropped here.
         */
        public OrderFieldEditInfoViewDTO toOrderFieldEditInfoViewDTO() {
            return new OrderFieldEditInfoViewDTO(
                    isEditable,
                    inputType,
                    inputSubType,
                    getValues()
            );
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderFieldEditInfoViewDTO {
        /**
         * Uses the same "editable" name as OrderFieldEditInfoDTO so both forms serialize alike.
         */
        @JsonProperty("editable")
        boolean isEditable;
        OrderFieldEditInputType inputType;
        OrderFieldEditInputSubType inputSubType;
        List<OrderFieldDTOs.OFieldV> values;
    }



    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class ProductTypeHeaderInfoAndValuesDTO {
        @NonNull List<OrderFieldInfoDTOWithEditableFlag> headerInfo;
        @NonNull List<ProductTypeDTOs.ProductTypeInfoDTO> productTypes;

        /**
         * Converts every header entry in order; productTypes is handed to the view as the same
         * list.
         */
        public ProductTypeHeaderInfoAndValuesViewDTO toProductTypeHeaderInfoAndValuesViewDTO() {
            val headerInfoView = headerInfo
                    .stream()
                    .map(OrderFieldInfoDTOWithEditableFlag::toOrderFieldInfoViewDTOWithEditableFlag)
                    .collect(Collectors.toList());
            return new ProductTypeHeaderInfoAndValuesViewDTO(
                    headerInfoView,
                    productTypes
            );
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class ProductTypeHeaderInfoAndValuesViewDTO {
        @NonNull List<OrderFieldInfoViewDTOWithEditableFlag> headerInfo;
        @NonNull List<ProductTypeDTOs.ProductTypeInfoDTO> productTypes;
    }


    /**
     * Internal header built for one order; toOrderDetailHeaderInfoViewDTO produces the form that
     * is sent out.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderDetailHeaderInfoDTO {
        OTLIdDefinitions.OTLId otlId;
        OTLIdDefinitions.UserOTLId userOtlId;

        OrderFieldDTOWithEditableFlag typeOfOrder;

        List<OrderFieldDTOWithEditableFlag> orderFieldsInfo;
        ProductTypeHeaderInfoAndValuesDTO productTypeInfo;


        public OrderDetailHeaderInfoViewDTO toOrderDetailHeaderInfoViewDTO() {
            val orderFieldsInfoView = orderFieldsInfo
                    .stream()
                    .map(OrderFieldDTOWithEditableFlag::toOrderFieldViewDTOWithEditableFlag)
                    .collect(Collectors.toList());
            return new OrderDetailHeaderInfoViewDTO(
                    otlId,
                    userOtlId,
                    typeOfOrder.toOrderFieldViewDTOWithEditableFlag(),
                    orderFieldsInfoView,
                    productTypeInfo.toProductTypeHeaderInfoAndValuesViewDTO()
            );
        }
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderDetailHeaderInfoViewDTO {
        OTLIdDefinitions.OTLId otlId;
        OTLIdDefinitions.UserOTLId userOtlId;

        OrderFieldViewDTOWithEditableFlag typeOfOrder;

        List<OrderFieldViewDTOWithEditableFlag> orderFieldsInfo;
        ProductTypeHeaderInfoAndValuesViewDTO productTypeInfo;
    }



    /**
     * Edit request for one order header. Account and source are required, and a null in either
     * throws NullPointerException when the object is built.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderOTLEditRequestDTO implements WithAccountIdAndSource {
        @NonNull @JsonProperty("account_id") AccountDTOs.AccountId accountId;
        @NonNull Source source;

        OrderOTLEditRequestPDTO request;
    }


    /**
     * Carries the new field values and product types for the order named by otlId; otlId and
     * productTypes are required.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class OrderOTLEditRequestPDTO {
        @NonNull
        OTLIdDefinitions.OTLId otlId;
        /**
         * The map is read by the custom deserializer in OrderFieldSerializationUtils rather than
         * by Jackson's default map handling, so its key and value types come from that
         * deserializer.
         */
        @JsonDeserialize(using = OrderFieldSerializationUtils.OrderFieldKVMapDeserializer.class)
        Map<OrderFieldDTOs.OrderField, OrderFieldDTOs.OFieldV> fields;
        @NonNull
        List<ProductTypeDTOs.ProductTypeInfoDTO> productTypes;
    }


    /**
     * Has no NON_NULL rule, so null ids or a null orders list are written as JSON nulls rather
     * than being left out.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class PlanningListingDTO {
        OTLIdDefinitions.OTLId otlId;
        OTLIdDefinitions.UserOTLId userOTLId;
        @NonNull
        List<OrderListingDTOs.OrderFieldKeyInfoDTO> fieldInfo;
        List<PlanningListingItemDTO> orders;
    }


    /**
     * One listing row: an OPL id and its field-to-value map. The map has no custom deserializer,
     * unlike OrderOTLEditRequestPDTO.fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @Value
    @AllArgsConstructor
    @Builder
    @Jacksonized
    class PlanningListingItemDTO {
        OPLIdDefinitions.OPLId oplId;
        Map<OrderFieldDTOs.OrderField, OrderFieldDTOs.OFieldV> fields;
    }
}
