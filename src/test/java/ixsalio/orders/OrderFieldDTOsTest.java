/*
 * Pins down the OrderField enum's key lookup, its per-field metadata and its fixed field groups,
 * and the JSON form of single key-value pairs and of bare field values. Each test builds expected
 * values by hand and compares them with what OrderFieldDTOs and one default ObjectMapper produce,
 * so a change to a key, to declaration order or to how values are typed fails here.
 */
package ixsalio.orders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;

import ixsalio.orders.OrderFieldDTOs.OrderField;

class OrderFieldDTOsTest {

    /**
     * A default mapper with no modules registered, so every JSON form checked here comes from the
     * DTOs' own annotations and serializers.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void looksUpFieldsByKeyInAnyCase() {
        // Lookup ignores case: both "id" and "DELIVERY_DATE" resolve.
        assertEquals(OrderField.ID, OrderField.fromString("id"));
        assertEquals(OrderField.DELIVERY_DATE, OrderField.fromString("DELIVERY_DATE"));
        // Matching is on each field's key, not its constant name: "Qty" finds ORDER_QTY, whose key
        // is qty, while "order_qty" finds nothing and gives an empty Optional.
        assertEquals(Optional.of(OrderField.ORDER_QTY), OrderField.fromStringOpt("Qty"));
        assertEquals(Optional.empty(), OrderField.fromStringOpt("order_qty"));
        // Where fromStringOpt would return empty, fromString throws with the unknown key quoted in
        // its message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> OrderField.fromString("colour"));
        assertEquals("Unknown order field key: colour", e.getMessage());
    }

    @Test
    void describesFieldsAndTheirGroups() {
        assertEquals(OrderFieldDTOs.OFFieldType.VALUE, OrderField.SMV.getOFFieldType());
        assertEquals(OrderFieldDTOs.OFFieldType.BCTX, OrderField.PRODUCT_CODE.getOFFieldType());
        assertEquals(OrderFieldDTOs.OFFieldType.DELIVERY_DATE, OrderField.DELIVERY_DATE.getOFFieldType());
        assertEquals(OrderFieldDTOs.OFDataType.DOUBLE, OrderField.SMV.getDataType());
        assertEquals(OrderFieldDTOs.OFExcelDataType.OFE_DOUBLES, OrderField.SMV.getExcelDataType());
        // getFieldOrder must equal the declaration position, so inserting a constant shifts the
        // order of every later field.
        for (OrderField field : OrderField.values()) {
            assertEquals(field.ordinal(), field.getFieldOrder(), field.name());
        }

        // The group lists are compared as ordered lists, so their sequence is part of what callers
        // may rely on.
        assertEquals(Arrays.asList(OrderField.BUYER, OrderField.STYLE, OrderField.PO, OrderField.ERP, OrderField.COLOR),
                OrderField.COLOR_LEVEL_MINUS_PT_BCTX_ORDER_FIELDS);
        assertEquals(Arrays.asList(OrderField.SHIPPABLE_QTY, OrderField.PLANNED_QTY, OrderField.PRODUCED_QTY),
                OrderField.QTY_NON_ORDER_QTY_FIELDS);
        // ID stays out of the order-related fields, and the non-quantity group must share no
        // member with the quantity group.
        assertEquals(20, OrderField.ALL_ORDER_RELATED_FIELDS.size());
        assertFalse(OrderField.ALL_ORDER_RELATED_FIELDS.contains(OrderField.ID));
        assertEquals(16, OrderField.NON_QTY_ORDER_FIELDS.size());
        assertTrue(OrderField.NON_QTY_ORDER_FIELDS.stream().noneMatch(OrderField.QTY_ORDER_FIELDS::contains));
    }

    @Test
    void writesAndReadsOneFieldKeyAndValue() throws Exception {
        // One pair for each value type: string, date, double and integer.
        List<OrderFieldDTOs.OFieldKV<? extends OrderFieldDTOs.OFieldV>> kvs = Arrays.asList(
                new OrderFieldDTOs.OFieldStringV(OrderField.BUYER, new OrderFieldDTOs.StringOFieldV("acme")),
                new OrderFieldDTOs.OFieldDateV(OrderField.DELIVERY_DATE, new OrderFieldDTOs.DateOFieldV(new LocalDate(2026, 3, 1))),
                new OrderFieldDTOs.OFieldDoubleV(OrderField.SMV, new OrderFieldDTOs.DoubleOFieldV(12.5)),
                new OrderFieldDTOs.OFieldIntegerV(OrderField.ORDER_QTY, new OrderFieldDTOs.IntegerOFieldV(300)));

        String json = mapper.writeValueAsString(kvs);

        // Each pair is written as an object with k holding the field key and v the bare value; the
        // date comes out as yyyy-MM-dd and ORDER_QTY's key as qty.
        assertEquals("[{\"k\":\"buyer\",\"v\":\"acme\"},{\"k\":\"delivery_date\",\"v\":\"2026-03-01\"},"
                + "{\"k\":\"smv\",\"v\":12.5},{\"k\":\"qty\",\"v\":300}]", json);
        // Reading back through the wildcard type gives equal pairs, so the key alone picks each
        // value's class.
        assertEquals(kvs, mapper.readValue(json, new TypeReference<List<OrderFieldDTOs.OFieldKV<? extends OrderFieldDTOs.OFieldV>>>() { }));
        assertEquals("\"2026-03-01\"", mapper.writeValueAsString(new OrderFieldDTOs.DateOFieldV(new LocalDate(2026, 3, 1))));
        // Read without a key, 12.5 becomes a DoubleOFieldV and a date-shaped string stays a
        // StringOFieldV, because nothing marks it as a date.
        assertEquals(new OrderFieldDTOs.DoubleOFieldV(12.5), mapper.readValue("12.5", OrderFieldDTOs.OFieldV.class));
        assertEquals(new OrderFieldDTOs.StringOFieldV("2026-03-01"), mapper.readValue("\"2026-03-01\"", OrderFieldDTOs.OFieldV.class));
        // An unknown key in a pair escapes as a RuntimeException carrying exactly fromString's
        // message; in the allocation map test the same message arrives wrapped in a
        // JsonMappingException.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> mapper.readValue("{\"k\":\"colour\",\"v\":\"red\"}", OrderFieldDTOs.OFieldKV.class));
        assertEquals("Unknown order field key: colour", e.getMessage());
    }
}
