/*
 * Covers the order detail header DTOs: reading the header request and the OTL edit request,
 * converting header info into its view form, and writing a planning listing. typeOfOrder builds
 * TYPE_OF_ORDER pairs for both the current value and the dropdown choices. The conversion test
 * fixes what toOrderDetailHeaderInfoViewDTO does to keys, editable flags and repeated choices,
 * then round-trips both the header and the view through JSON.
 */
package ixsalio.orders.orderdetails;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;

import ixsalio.orders.OrderFieldDTOs;
import ixsalio.orders.OrderFieldDTOs.OrderField;
import ixsalio.orders.iddefinitions.OPLIdDefinitions;
import ixsalio.orders.iddefinitions.OTLIdDefinitions;
import ixsalio.orders.orderlisting.OrderListingDTOs;
import ixsalio.producttype.ProductTypeDTOs;
import ixsalio.source.WithAccountId;
import ixsalio.source.WithAccountIdAndSource;

class OrderDetailsHeaderDTOsTest {

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Uses TYPE_OF_ORDER for every pair, so the current value and each choice share one key.
     */
    private static OrderFieldDTOs.OFieldStringV typeOfOrder(String value) {
        return new OrderFieldDTOs.OFieldStringV(OrderField.TYPE_OF_ORDER, new OrderFieldDTOs.StringOFieldV(value));
    }

    @Test
    void readsAHeaderRequest() throws Exception {
        // The header request has no source property, so its account id is checked through
        // WithAccountId alone, and user_has_order_write_access is read into a boolean.
        OrderDetailsHeaderDTOs.OrderDetailHeaderRequestDTO dto = mapper.readValue(
                "{\"account_id\":\"acc-1\",\"request\":{\"otl_id\":\"otl-7\"},\"user_has_order_write_access\":true}",
                OrderDetailsHeaderDTOs.OrderDetailHeaderRequestDTO.class);

        assertEquals("acc-1", ((WithAccountId) dto).getAccountId().getValue());
        assertEquals("otl-7", dto.getRequest().getOtlId().getValue());
        assertTrue(dto.isUserHasOrderWriteAccess());
    }

    @Test
    void turnsHeaderInfoIntoItsViewAndKeepsEditableOverJson() throws Exception {
        // The dropdown choices are bulk, sample, bulk; the only non-editable order field is the
        // buyer, and product types carry their own header info.
        OrderDetailsHeaderDTOs.OrderDetailHeaderInfoDTO header = new OrderDetailsHeaderDTOs.OrderDetailHeaderInfoDTO(
                new OTLIdDefinitions.OTLId("otl-7"),
                new OTLIdDefinitions.UserOTLId("U-7"),
                new OrderDetailsHeaderDTOs.OrderFieldDTOWithEditableFlag(
                        new OrderListingDTOs.OrderFieldDTO(typeOfOrder("bulk")),
                        new OrderDetailsHeaderDTOs.OrderFieldEditInfoDTO(true,
                                OrderDetailsHeaderDTOs.OrderFieldEditInputType.DROPDOWN,
                                OrderDetailsHeaderDTOs.OrderFieldEditInputSubType.TEXT,
                                Arrays.asList(typeOfOrder("bulk"), typeOfOrder("sample"), typeOfOrder("bulk")))),
                Collections.singletonList(new OrderDetailsHeaderDTOs.OrderFieldDTOWithEditableFlag(
                        new OrderListingDTOs.OrderFieldDTO(new OrderFieldDTOs.OFieldStringV(OrderField.BUYER, new OrderFieldDTOs.StringOFieldV("acme"))),
                        OrderDetailsHeaderDTOs.OrderFieldEditInfoDTO.nonEditable())),
                new OrderDetailsHeaderDTOs.ProductTypeHeaderInfoAndValuesDTO(
                        Collections.singletonList(new OrderDetailsHeaderDTOs.OrderFieldInfoDTOWithEditableFlag(
                                new OrderListingDTOs.OrderFieldKeyInfoDTO(OrderField.PRODUCT_TYPE, "Product type"),
                                OrderDetailsHeaderDTOs.OrderFieldEditInfoDTO.nonEditable())),
                        Collections.singletonList(new ProductTypeDTOs.ProductTypeInfoDTO("shirt", "P-1", 12.5))));

        // Conversion gives each typed pair a string key and removes the repeated choice.
        OrderDetailsHeaderDTOs.OrderDetailHeaderInfoViewDTO view = header.toOrderDetailHeaderInfoViewDTO();

        // TYPE_OF_ORDER becomes the string key type_of_order, and the value object is carried over
        // equal.
        assertEquals(new OrderListingDTOs.OrderFieldViewDTO("type_of_order", new OrderFieldDTOs.StringOFieldV("bulk")),
                view.getTypeOfOrder().getOrderField());
        assertTrue(view.getTypeOfOrder().getEditInfo().isEditable());
        // Choices come out as bare values with the duplicate removed: bulk, sample, bulk becomes
        // bulk, sample.
        assertEquals(Arrays.asList(new OrderFieldDTOs.StringOFieldV("bulk"), new OrderFieldDTOs.StringOFieldV("sample")),
                view.getTypeOfOrder().getEditInfo().getValues());
        OrderDetailsHeaderDTOs.OrderFieldViewDTOWithEditableFlag buyer = view.getOrderFieldsInfo().get(0);
        assertEquals("buyer", buyer.getOrderField().getKey());
        // Edit info from nonEditable() reports false and has null values, not an empty list.
        assertFalse(buyer.getEditInfo().isEditable());
        assertNull(buyer.getEditInfo().getValues());
        // Product type header info keeps its typed OrderField key in the view, unlike the order
        // fields, and the product type list comes across equal.
        assertEquals(OrderField.PRODUCT_TYPE, view.getProductTypeInfo().getHeaderInfo().get(0).getOrderFieldKeyInfo().getKey());
        assertEquals(header.getProductTypeInfo().getProductTypes(), view.getProductTypeInfo().getProductTypes());

        // The flag is written as editable, and both header and view must read back equal, which
        // also runs the typed keys inside the choice lists through JSON.
        String json = mapper.writeValueAsString(header);
        assertTrue(json.contains("\"editable\":true"), json);
        assertEquals(header, mapper.readValue(json, OrderDetailsHeaderDTOs.OrderDetailHeaderInfoDTO.class));
        assertEquals(view, mapper.readValue(mapper.writeValueAsString(view), OrderDetailsHeaderDTOs.OrderDetailHeaderInfoViewDTO.class));
    }

    @Test
    void readsAnOtlEditRequest() throws Exception {
        // Edit fields arrive as a map keyed by field key, and each key's type decides the value
        // class: delivery_date becomes a DateOFieldV and qty an IntegerOFieldV.
        OrderDetailsHeaderDTOs.OrderOTLEditRequestDTO dto = mapper.readValue("{\"account_id\":\"acc-1\",\"source\":\"ui\","
                + "\"request\":{\"otl_id\":\"otl-7\",\"fields\":{\"delivery_date\":\"2026-03-01\",\"qty\":500},"
                + "\"product_types\":[{\"product_type\":\"shirt\",\"product_code\":\"P-1\",\"smv\":12.5}]}}",
                OrderDetailsHeaderDTOs.OrderOTLEditRequestDTO.class);

        // Built in the same order as the JSON, though map equality would pass in any order.
        Map<OrderField, OrderFieldDTOs.OFieldV> fields = new LinkedHashMap<>();
        fields.put(OrderField.DELIVERY_DATE, new OrderFieldDTOs.DateOFieldV(new LocalDate(2026, 3, 1)));
        fields.put(OrderField.ORDER_QTY, new OrderFieldDTOs.IntegerOFieldV(500));
        assertEquals("ui", ((WithAccountIdAndSource) dto).getSource().getValue());
        assertEquals(fields, dto.getRequest().getFields());
        assertEquals(Collections.singletonList(new ProductTypeDTOs.ProductTypeInfoDTO("shirt", "P-1", 12.5)),
                dto.getRequest().getProductTypes());
    }

    @Test
    void writesAPlanningListing() throws Exception {
        // The user OTL id is passed as null so the expected JSON can show how a null property is
        // written.
        OrderDetailsHeaderDTOs.PlanningListingDTO listing = new OrderDetailsHeaderDTOs.PlanningListingDTO(
                new OTLIdDefinitions.OTLId("otl-7"),
                null,
                Collections.singletonList(new OrderListingDTOs.OrderFieldKeyInfoDTO(OrderField.ORDER_QTY, "Qty")),
                Collections.singletonList(new OrderDetailsHeaderDTOs.PlanningListingItemDTO(new OPLIdDefinitions.OPLId("opl-1"),
                        Collections.singletonMap(OrderField.ORDER_QTY, new OrderFieldDTOs.IntegerOFieldV(100)))));

        // Unlike the DTOs that leave nulls out, this listing writes user_otlid as null; the map
        // key ORDER_QTY is written as qty and its value bare.
        assertEquals("{\"otl_id\":\"otl-7\",\"user_otlid\":null,\"field_info\":[{\"key\":\"qty\",\"display_name\":\"Qty\"}],"
                + "\"orders\":[{\"opl_id\":\"opl-1\",\"fields\":{\"qty\":100}}]}", mapper.writeValueAsString(listing));
    }
}
