/*
 * Checks how the order allocation DTOs move through JSON: requests are read from snake-case text,
 * and responses are written and, where they hold typed field maps, read back equal. colourView
 * builds one colour row shared by the map round-trip test and the split-view response test.
 * Failure cases check Lombok's non-null messages and the unknown-key message, each surfacing
 * inside Jackson's JsonMappingException.
 */
package ixsalio.orders.orderallocation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;

import ixsalio.orders.OrderFieldDTOs;
import ixsalio.orders.OrderFieldDTOs.OrderField;
import ixsalio.orders.iddefinitions.OTLIdDefinitions;
import ixsalio.orders.orderhash.OrderHashDTOs;
import ixsalio.orders.orderlisting.OrderListingDTOs;
import ixsalio.orders.qty.OrderQuantityDTOS;
import ixsalio.source.WithAccountIdAndSource;

import n_planning_tool_dtos.AccountDTOs;

class OrderAllocationDTOsTest {

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Builds a colour row whose LinkedHashMap holds one field of each value type, in the order
     * color, delivery_date, smv, qty, so that order can be checked after a round trip; its single
     * factory entry, f-1, is given 120.
     */
    private OrderAllocationDTOs.ColorLevelOrderAllocationViewDTO colourView() {
        Map<OrderField, OrderFieldDTOs.OFieldV> fields = new LinkedHashMap<>();
        fields.put(OrderField.COLOR, new OrderFieldDTOs.StringOFieldV("red"));
        fields.put(OrderField.DELIVERY_DATE, new OrderFieldDTOs.DateOFieldV(new LocalDate(2026, 3, 1)));
        fields.put(OrderField.SMV, new OrderFieldDTOs.DoubleOFieldV(1.5));
        fields.put(OrderField.ORDER_QTY, new OrderFieldDTOs.IntegerOFieldV(120));
        return new OrderAllocationDTOs.ColorLevelOrderAllocationViewDTO(
                new OrderHashDTOs.OrderColorLevelMinusProductTypeHash("h-red"),
                fields,
                Collections.singletonList(new OrderAllocationDTOs.FactoryToAllocatedQtyDTO(new AccountDTOs.FactoryId("f-1"), 120, null)));
    }

    @Test
    void writesAndReadsAMapOfOrderFields() throws Exception {
        OrderAllocationDTOs.ColorLevelOrderAllocationViewDTO view = colourView();

        String json = mapper.writeValueAsString(view);

        // Map keys are written as field keys and the values bare, in insertion order, which is why
        // the check can quote the whole fields object.
        assertTrue(json.contains("\"fields\":{\"color\":\"red\",\"delivery_date\":\"2026-03-01\",\"smv\":1.5,\"qty\":120}"), json);
        OrderAllocationDTOs.ColorLevelOrderAllocationViewDTO read = mapper.readValue(json, OrderAllocationDTOs.ColorLevelOrderAllocationViewDTO.class);
        // Equality means delivery_date comes back as a DateOFieldV, not as a string, so reading
        // must go by each key's data type.
        assertEquals(view, read);
        // Map equality ignores order, so the key order is compared separately as lists; a read
        // into an unordered map would fail only here.
        assertEquals(new ArrayList<>(view.getFields().keySet()), new ArrayList<>(read.getFields().keySet()));
        // One unknown key fails the whole read, and its message is carried inside a
        // JsonMappingException.
        JsonMappingException e = assertThrows(JsonMappingException.class,
                () -> mapper.readValue("{\"fields\":{\"colour\":\"red\"}}", OrderAllocationDTOs.ColorLevelOrderAllocationViewDTO.class));
        assertTrue(e.getMessage().contains("Unknown order field key: colour"), e.getMessage());
    }

    @Test
    void readsAnAllocationRequest() throws Exception {
        // The factory shares mix both forms: f-1 gives a percentage and f-2 a quantity, and each
        // DTO keeps the property it was not sent as null.
        OrderAllocationDTOs.OrderAllocationRequestDTO dto = mapper.readValue("{\"account_id\":\"acc-1\",\"source\":\"ui\","
                + "\"request\":{\"otl_id\":\"otl-7\",\"qty_split_type\":\"PERCENTAGE\",\"color_level_allocations\":"
                + "[{\"color_hash\":\"h-red\",\"total_allocated_qty\":500,\"factory_to_allocations\":"
                + "[{\"factory_id\":\"f-1\",\"percentage\":60.0},{\"factory_id\":\"f-2\",\"allocated_qty\":200}]}]}}",
                OrderAllocationDTOs.OrderAllocationRequestDTO.class);

        // Assigning to the interface shows the allocation request serves wherever account id and
        // source are read.
        WithAccountIdAndSource caller = dto;
        assertEquals("acc-1", caller.getAccountId().getValue());
        assertEquals("ui", caller.getSource().getValue());
        assertEquals("otl-7", dto.getRequest().getOtlId().getValue());
        // The split type is read from the enum's constant name, PERCENTAGE.
        assertEquals(OrderAllocationDTOs.OrderQtySplitType.PERCENTAGE, dto.getRequest().getQtySplitType());
        OrderAllocationDTOs.ColorLevelOrderAllocationDTO colour = dto.getRequest().getColorLevelAllocations().get(0);
        assertEquals("h-red", colour.getColorHash().getValue());
        assertEquals(500, colour.getTotalAllocatedQty());
        // The expected entries pass quantity before percentage to the constructor, and their null
        // arguments confirm that an absent property stays null rather than becoming 0.
        assertEquals(Arrays.asList(
                new OrderAllocationDTOs.FactoryToAllocatedQtyRequestDTO(new AccountDTOs.FactoryId("f-1"), null, 60.0),
                new OrderAllocationDTOs.FactoryToAllocatedQtyRequestDTO(new AccountDTOs.FactoryId("f-2"), 200, null)),
                colour.getFactoryToAllocations());

        // Leaving out request fails when the DTO is built, with Lombok's non-null message naming
        // the field inside Jackson's mapping exception.
        JsonMappingException e = assertThrows(JsonMappingException.class, () -> mapper.readValue(
                "{\"account_id\":\"acc-1\",\"source\":\"ui\"}", OrderAllocationDTOs.OrderAllocationRequestDTO.class));
        assertTrue(e.getMessage().contains("request is marked non-null but is null"), e.getMessage());
    }

    @Test
    void readsABulkAllocationRequest() throws Exception {
        // The bulk request reads a list of OTL ids and one factory id, each from a bare string.
        OrderAllocationDTOs.OrdersBulkAllocationRequestDTO dto = mapper.readValue("{\"account_id\":\"acc-1\",\"source\":\"ui\","
                + "\"request\":{\"ids\":[\"otl-1\",\"otl-2\"],\"factory_id\":\"f-1\"}}", OrderAllocationDTOs.OrdersBulkAllocationRequestDTO.class);

        assertEquals(Arrays.asList(new OTLIdDefinitions.OTLId("otl-1"), new OTLIdDefinitions.OTLId("otl-2")), dto.getRequest().getIds());
        assertEquals(new AccountDTOs.FactoryId("f-1"), dto.getRequest().getFactoryId());
        // The cast shows the bulk request also exposes account id and source through the shared
        // interface.
        assertEquals("ui", ((WithAccountIdAndSource) dto).getSource().getValue());
    }

    @Test
    void readsASplitViewRequestAndWritesItsResponse() throws Exception {
        // Split-view requests carry a role instead of a source, read from a bare string like the
        // other wrappers.
        OrderAllocationDTOs.CreateSplitViewRequestDTO request = mapper.readValue("{\"account_id\":\"acc-1\",\"role\":\"planner\","
                + "\"request\":{\"otl_id\":\"otl-7\",\"factory_ids\":[\"f-1\",\"f-2\"]}}", OrderAllocationDTOs.CreateSplitViewRequestDTO.class);
        assertEquals("planner", request.getRole().getValue());
        assertEquals("otl-7", request.getRequest().getOtlId().getValue());
        assertEquals(2, request.getRequest().getFactoryIds().size());

        // The response nests the shared colour row, so its round trip also exercises the typed
        // field map inside a list.
        OrderAllocationDTOs.CreateSplitViewResponseDTO response = new OrderAllocationDTOs.CreateSplitViewResponseDTO(
                new OTLIdDefinitions.OTLId("otl-7"),
                Collections.singletonList(new OrderListingDTOs.OrderFieldKeyInfoDTO(OrderField.COLOR, "Colour")),
                Collections.singletonList(colourView()));
        String json = mapper.writeValueAsString(response);
        // Header keys are written as the field key, color, with the label under display_name.
        assertTrue(json.contains("\"header_info\":[{\"key\":\"color\",\"display_name\":\"Colour\"}]"), json);
        assertEquals(response, mapper.readValue(json, OrderAllocationDTOs.CreateSplitViewResponseDTO.class));
    }

    @Test
    void readsAnAllocationViewRequestAndWritesItsResponse() throws Exception {
        // The request body is left unclosed so each read can finish it differently: once with
        // factory_ids, once without.
        String request = "{\"account_id\":\"acc-1\",\"role\":\"planner\","
                + "\"request\":{\"otl_id\":\"otl-7\",\"qty_split_type\":\"ABSOLUTE\",\"color_level_allocations\":[]}";
        OrderAllocationDTOs.OrderAllocationViewRequestDTO dto = mapper.readValue(request + ",\"factory_ids\":[\"f-1\"]}",
                OrderAllocationDTOs.OrderAllocationViewRequestDTO.class);
        assertEquals(OrderAllocationDTOs.OrderQtySplitType.ABSOLUTE, dto.getRequest().getQtySplitType());
        assertEquals(Collections.singletonList(new AccountDTOs.FactoryId("f-1")), dto.getFactoryIds());
        // Without factory_ids the read fails on Lombok's null check for factoryIds, although an
        // empty color_level_allocations list was accepted.
        JsonMappingException e = assertThrows(JsonMappingException.class,
                () -> mapper.readValue(request + "}", OrderAllocationDTOs.OrderAllocationViewRequestDTO.class));
        assertTrue(e.getMessage().contains("factoryIds is marked non-null but is null"), e.getMessage());

        // Only two properties are set through the builder.
        OrderAllocationDTOs.OrderAllocationViewResponseDTO response = OrderAllocationDTOs.OrderAllocationViewResponseDTO.builder()
                .otlId(new OTLIdDefinitions.OTLId("otl-7"))
                .qtyAllocationType(OrderAllocationDTOs.OrderQtySplitType.ABSOLUTE)
                .build();
        // Any property not set above must be left out when null, or this exact match fails.
        assertEquals("{\"otl_id\":\"otl-7\",\"qty_allocation_type\":\"ABSOLUTE\"}", mapper.writeValueAsString(response));
    }

    @Test
    void writesASplitByViewTypeResponse() throws Exception {
        // Each row item and the totals use the same four quantity names: the row's 100, 90, 80, 70
        // and the totals' 400, 360, 320, 280 map in that order to qty, shippable_qty, planned_qty
        // and produced_qty.
        OrderAllocationDTOs.OrderSplitByViewTypeResponseDTO response = new OrderAllocationDTOs.OrderSplitByViewTypeResponseDTO(
                Collections.singletonList(new OrderAllocationDTOs.TableHeader("destination", "Destination")),
                Collections.singletonList(new OrderAllocationDTOs.OrderSplitByViewTypeResponseItemDTO("Oslo", "f-1", 25.0, 100, 90, 80, 70)),
                new OrderQuantityDTOS.OrderToQuantityDTO(400, 360, 320, 280));

        // Compared as one exact string, so property order and the split percentage written as 25.0
        // are both fixed by this test.
        assertEquals("{\"header_info\":[{\"key\":\"destination\",\"display_name\":\"Destination\"}],"
                + "\"orders\":[{\"destination\":\"Oslo\",\"factory_id\":\"f-1\",\"split_percentage\":25.0,"
                + "\"qty\":100,\"shippable_qty\":90,\"planned_qty\":80,\"produced_qty\":70}],"
                + "\"total_quantities\":{\"qty\":400,\"shippable_qty\":360,\"planned_qty\":320,\"produced_qty\":280}}",
                mapper.writeValueAsString(response));
    }
}
