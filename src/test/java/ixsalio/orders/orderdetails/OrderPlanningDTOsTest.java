/*
 * Round-trips two forms of the planning listing through JSON: the typed listing, with OrderField
 * keys, a list of key-value pairs and a quantity block per item, and the view listing, with plain
 * string keys and a map of values. It also checks that OrderPlanningStatus is written and read by
 * its constant name.
 */
package ixsalio.orders.orderdetails;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import ixsalio.orders.iddefinitions.OTLIdDefinitions;
import ixsalio.orders.orderlisting.OrderListingDTOs;
import ixsalio.orders.qty.OrderQuantityDTOS;

import n_planning_tool_dtos.AccountDTOs;

class OrderPlanningDTOsTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void writesAndReadsThePlanningListing() throws Exception {
        // Each item carries two plain string ids, a factory, its field pairs and the quantities
        // 100, 90, 80, 70.
        OrderPlanningDTOs.PlanningListingItemDTO item = new OrderPlanningDTOs.PlanningListingItemDTO("plan-1", "oci-1",
                new AccountDTOs.FactoryId("f-1"),
                Arrays.asList(
                        new OrderFieldDTOs.OFieldStringV(OrderField.COLOR, new OrderFieldDTOs.StringOFieldV("red")),
                        new OrderFieldDTOs.OFieldDateV(OrderField.DELIVERY_DATE, new OrderFieldDTOs.DateOFieldV(new LocalDate(2026, 3, 1)))),
                new OrderQuantityDTOS.OrderToQuantityDTO(100, 90, 80, 70));
        OrderPlanningDTOs.PlanningListingDTO listing = new OrderPlanningDTOs.PlanningListingDTO(
                new OTLIdDefinitions.OTLId("otl-7"), new OTLIdDefinitions.UserOTLId("U-7"),
                Collections.singletonList(new OrderListingDTOs.OrderFieldKeyInfoDTO(OrderField.COLOR, "Colour")),
                Collections.singletonList(item));

        String json = mapper.writeValueAsString(listing);
        // The quantities nest under quantities and use the same four names OrderToQuantityDTO
        // gives them elsewhere.
        assertTrue(json.contains("\"quantities\":{\"qty\":100,\"shippable_qty\":90,\"planned_qty\":80,\"produced_qty\":70}"), json);
        // Reading back equal shows the pair list keeps each value's class, including the date.
        assertEquals(listing, mapper.readValue(json, OrderPlanningDTOs.PlanningListingDTO.class));

        // View fields use plain string keys, yet equality on read-back below means delivery_date
        // still returns as a DateOFieldV and qty as an IntegerOFieldV.
        Map<String, OrderFieldDTOs.OFieldV> fields = new LinkedHashMap<>();
        fields.put("color", new OrderFieldDTOs.StringOFieldV("red"));
        fields.put("delivery_date", new OrderFieldDTOs.DateOFieldV(new LocalDate(2026, 3, 1)));
        fields.put("qty", new OrderFieldDTOs.IntegerOFieldV(100));
        OrderPlanningDTOs.PlanningListingViewDTO view = new OrderPlanningDTOs.PlanningListingViewDTO(
                new OTLIdDefinitions.OTLId("otl-7"), new OTLIdDefinitions.UserOTLId("U-7"),
                Collections.singletonList(new OrderListingDTOs.FieldInfoDTO("color", "Colour")),
                Collections.singletonList(new OrderPlanningDTOs.PlanningListingViewItemDTO("oci-1", fields)));
        String viewJson = mapper.writeValueAsString(view);
        // Field info here carries a plain string key but is written in the same shape as the typed
        // header info.
        assertTrue(viewJson.contains("\"field_info\":[{\"key\":\"color\",\"display_name\":\"Colour\"}]"), viewJson);
        assertTrue(viewJson.contains("\"fields\":{\"color\":\"red\",\"delivery_date\":\"2026-03-01\",\"qty\":100}"), viewJson);
        assertEquals(view, mapper.readValue(viewJson, OrderPlanningDTOs.PlanningListingViewDTO.class));

        // The status enum goes to and from JSON by constant name, such as PARTIALLY_PLANNED.
        assertEquals("\"PARTIALLY_PLANNED\"", mapper.writeValueAsString(OrderPlanningDTOs.OrderPlanningStatus.PARTIALLY_PLANNED));
        assertEquals(OrderPlanningDTOs.OrderPlanningStatus.COMPLETELY_PLANNED,
                mapper.readValue("\"COMPLETELY_PLANNED\"", OrderPlanningDTOs.OrderPlanningStatus.class));
    }
}
