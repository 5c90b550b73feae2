/*
 * Describes each order field and gives typed order field values a JSON form. OrderField gives
 * every field a key, a data type, a spreadsheet type and a position, and groups fields into fixed
 * lists; fromString maps a key back to its field. Values are wrapped in one OFieldV subclass per
 * data type, and OFieldKV subclasses pair a value with its field. Custom serializers write values
 * either bare or as objects with "k" and "v" members. The deserializers rebuild the matching
 * subclass from the field's data type, so every switch on OFDataType must list the same cases.
 */
package ixsalio.orders;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

import org.joda.time.LocalDate;

import utils.serialization.LocalDateSerializationUtils;

/**
 * Acts only as a namespace: types nested in an interface are implicitly public and static, so none
 * of them needs an enclosing instance.
 */
public interface OrderFieldDTOs {

    /**
     * Lombok builds the constructor from the four instance fields in their declared order (key,
     * dataType, excelDataType, fieldOrder), so each constant's arguments must follow that order;
     * static fields are not part of it.
     */
    @AllArgsConstructor
    enum OrderField {
        /**
         * The positions run 0 to 20 in declaration order, and the key is what JSON and fromString
         * use, so ORDER_QTY is written and looked up as qty.
         */
        ID("ID", OFDataType.STRING, OFExcelDataType.OFE_STRING, 0),
        TYPE_OF_ORDER("type_of_order", OFDataType.STRING, OFExcelDataType.OFE_STRING, 1),
        BUYER("buyer", OFDataType.STRING, OFExcelDataType.OFE_STRING, 2),
        STYLE("style", OFDataType.STRING, OFExcelDataType.OFE_STRING, 3),
        SEASON("season", OFDataType.STRING, OFExcelDataType.OFE_STRING, 4),
        PRODUCT_TYPE("product_type", OFDataType.STRING, OFExcelDataType.OFE_STRINGS, 5),
        PRODUCT_CODE("product_code", OFDataType.STRING, OFExcelDataType.OFE_STRINGS, 6),
        PO("po", OFDataType.STRING, OFExcelDataType.OFE_STRING, 7),
        ERP("erp", OFDataType.STRING, OFExcelDataType.OFE_STRING, 8),
        COLOR("color", OFDataType.STRING, OFExcelDataType.OFE_STRING, 9),
        SIZE("size", OFDataType.STRING, OFExcelDataType.OFE_STRING, 10),
        SMV("smv", OFDataType.DOUBLE, OFExcelDataType.OFE_DOUBLES, 11),
        DESTINATION("destination", OFDataType.STRING, OFExcelDataType.OFE_STRING, 12),
        SHIPMENT_MODE("shipment_mode", OFDataType.STRING, OFExcelDataType.OFE_STRING, 13),
        DELIVERY_DATE("delivery_date", OFDataType.DATE, OFExcelDataType.OFE_DATE, 14),
        ORDER_DATE("order_date", OFDataType.DATE, OFExcelDataType.OFE_DATE, 15),
        TOLERANCE_PERCENTAGE("tolerance_percentage", OFDataType.DOUBLE, OFExcelDataType.OFE_DOUBLE, 16),
        ORDER_QTY("qty", OFDataType.INTEGER, OFExcelDataType.OFE_INTEGER, 17),
        SHIPPABLE_QTY("shippable_qty", OFDataType.INTEGER, OFExcelDataType.OFE_INTEGER, 18),
        PLANNED_QTY("planned_qty", OFDataType.INTEGER, OFExcelDataType.OFE_INTEGER, 19),
        PRODUCED_QTY("produced_qty", OFDataType.INTEGER, OFExcelDataType.OFE_INTEGER, 20)
        ;

        /**
         * fromStringOpt compares keys ignoring case and takes the first match, so keys must differ
         * case-insensitively or a later constant can never be found.
         */
        private final String key;
        private final OFDataType dataType;
        private final OFExcelDataType excelDataType;
        private final int fieldOrder;

        /**
         * These lists are built during class initialisation, after every constant exists and are
         * shared by all callers; Arrays.asList lists are fixed-size and singletonList is
         * immutable, so add and remove throw.
         */
        public static final List<OrderField> DEFAULT_TNA_LEVEL_ORDER_FIELDS = Collections.singletonList(TYPE_OF_ORDER);
        public static final List<OrderField> PRODUCT_TYPE_LEVEL_ORDER_FIELDS = Arrays.asList(PRODUCT_TYPE, PRODUCT_CODE, SMV);
        public static final List<OrderField> OPTIONAL_ORDER_FIELDS = Arrays.asList(SHIPMENT_MODE, ORDER_DATE);
        public static final List<OrderField> NON_EDITABLE_ORDER_FIELDS = Arrays.asList(BUYER, STYLE, SEASON, PRODUCT_TYPE, PRODUCT_CODE);

        public static final List<OrderField> BCTX_ORDER_FIELDS = Arrays.asList(BUYER, STYLE, PRODUCT_TYPE, PO, ERP, COLOR, SIZE);
        /**
         * Keeps the BCTX_ORDER_FIELDS order without PRODUCT_TYPE and SIZE, giving BUYER, STYLE,
         * PO, ERP, COLOR; it reads BCTX_ORDER_FIELDS while statics initialise, so it must stay
         * declared below it or the stream starts from null.
         */
        public static final List<OrderField> COLOR_LEVEL_MINUS_PT_BCTX_ORDER_FIELDS =  BCTX_ORDER_FIELDS.stream().filter(field -> !Arrays.asList(PRODUCT_TYPE, SIZE).contains(field)).collect(Collectors.toList());

        public static final List<OrderField> QTY_ORDER_FIELDS = Arrays.asList(ORDER_QTY, SHIPPABLE_QTY, PLANNED_QTY, PRODUCED_QTY);
        /**
         * Gives SHIPPABLE_QTY, PLANNED_QTY, PRODUCED_QTY, and like the lists below it depends on
         * being declared after the list it filters.
         */
        public static final List<OrderField> QTY_NON_ORDER_QTY_FIELDS = QTY_ORDER_FIELDS.stream().filter(field -> !field.equals(ORDER_QTY)).collect(Collectors.toList());

        /**
         * Every field except ID in declaration order, 20 entries.
         */
        public static final List<OrderField> ALL_ORDER_RELATED_FIELDS = Arrays.stream(OrderField.values()).filter(field -> !Collections.singletonList(ID).contains(field)).collect(Collectors.toList());

        /**
         * Removes the four quantity fields, leaving 16 fields from TYPE_OF_ORDER to
         * TOLERANCE_PERCENTAGE; it needs both ALL_ORDER_RELATED_FIELDS and QTY_ORDER_FIELDS
         * initialised above it.
         */
        public static final List<OrderField> NON_QTY_ORDER_FIELDS = ALL_ORDER_RELATED_FIELDS.stream().filter( field ->  ! QTY_ORDER_FIELDS.contains(field)).collect(Collectors.toList());


        public static Optional<OrderField> fromStringOpt(@NonNull final String fieldKeyString) {
            return Arrays.stream(OrderField.values()).filter(field -> field.key.equalsIgnoreCase(fieldKeyString)).findFirst();
        }

        /**
         * Same lookup, but an unknown key throws a RuntimeException naming it; both deserializers
         * rely on this to reject a bad "k".
         */
        public static OrderField fromString(@NonNull final String fieldKeyString) {
            return fromStringOpt(fieldKeyString).orElseThrow(() -> new RuntimeException(String.format("Unknown order field key: %s", fieldKeyString)));
        }

        @Override
        @JsonValue
        public String toString() {
            return this.key;
        }
        public String get() {
            return this.key;
        }

        /**
         * Every current constant has a case, so the default throw is reached only by a constant
         * added without one; this method never returns ID, DATETIME or AUXILIARY, and ID itself
         * counts as VALUE.
         */
        public OFFieldType getOFFieldType() {
            switch (this) {
                case SHIPPABLE_QTY:
                case PLANNED_QTY:
                case PRODUCED_QTY:
                case SMV:
                case ORDER_QTY:
                case ORDER_DATE:
                case SHIPMENT_MODE:
                case TOLERANCE_PERCENTAGE:
                case DESTINATION:
                case ID:
                case TYPE_OF_ORDER:
                    return OFFieldType.VALUE;
                case BUYER:
                case STYLE:
                case SEASON:
                case PO:
                case ERP:
                case COLOR:
                case SIZE:
                case PRODUCT_TYPE:
                case PRODUCT_CODE:
                    // This group is BCTX_ORDER_FIELDS plus SEASON and PRODUCT_CODE.
                    return OFFieldType.BCTX;
                case DELIVERY_DATE:
                    return OFFieldType.DELIVERY_DATE;
                default:
                    throw new RuntimeException(String.format("Unknown datatype: %s", this));
            }
        }

        public OFDataType getDataType() {
            return this.dataType;
        }

        public OFExcelDataType getExcelDataType() {
            return this.excelDataType;
        }

        public int getFieldOrder() {
            return this.fieldOrder;
        }
    }

    /**
     * Picks which OFieldV subclass holds a field's value and which branch each serializer and
     * deserializer takes; a new constant needs a case in all four switches or they throw
     * IllegalStateException.
     */
    enum OFDataType {
        STRING,
        DATE,
        DOUBLE,
        INTEGER
    }

    /**
     * Kept separate from OFDataType: SMV is DOUBLE but OFE_DOUBLES, and PRODUCT_TYPE and
     * PRODUCT_CODE are STRING but OFE_STRINGS.
     */
    enum OFExcelDataType {
        OFE_STRING, // single
        OFE_STRINGS, // could have 1 or more values
        OFE_DATE,
        OFE_DOUBLE,  // single
        OFE_DOUBLES, // could have 1 or more values
        OFE_INTEGER
    }

    enum OFFieldType {
        ID,
        DATETIME,
        DELIVERY_DATE,
        BCTX,
        VALUE,
        AUXILIARY,
    }

    /**
     * The constructor does not check k, yet OFieldKVSerializer casts v by k's data type, so k must
     * be a STRING field; pairing SMV with a StringOFieldV throws ClassCastException when written.
     */
    @EqualsAndHashCode(callSuper = true)
    final class OFieldStringV extends OFieldKV<StringOFieldV>{
        @Getter private final OrderField k;
        @Getter private final StringOFieldV v;

        @Override
        public String toString() {
            return "OrderFieldDTOs.OFieldStringV(k=" + this.getK() + ", v=" + this.getV() + ")";
        }

        public OFieldStringV(OrderField k, StringOFieldV v) {
            this.k = k;
            this.v = v;
        }
    }

    /**
     * With callSuper false, equality compares only k and v; k must be a DOUBLE field, SMV or
     * TOLERANCE_PERCENTAGE, for the same casting reason.
     */
    @EqualsAndHashCode(callSuper = false)
    final class OFieldDoubleV extends OFieldKV<DoubleOFieldV>{
        @Getter private final OrderField k;
        @Getter private final DoubleOFieldV v;

        @Override
        public String toString() {
            return "OrderFieldDTOs.OFieldDoubleV(k=" + this.getK() + ", v=" + this.getV() + ")";
        }

        public OFieldDoubleV(OrderField k, DoubleOFieldV v) {
            this.k = k;
            this.v = v;
        }
    }

    /**
     * k must be an INTEGER field, which here means one of the four quantity fields.
     */
    @EqualsAndHashCode(callSuper = true)
    final class OFieldIntegerV extends OFieldKV<IntegerOFieldV>{
        @Getter private final OrderField k;
        @Getter private final IntegerOFieldV v;

        @Override
        public String toString() {
            return "OrderFieldDTOs.OFieldIntegerV(k=" + this.getK() + ", v=" + this.getV() + ")";
        }

        public OFieldIntegerV(OrderField k, IntegerOFieldV v) {
            this.k = k;
            this.v = v;
        }
    }

    /**
     * k must be a DATE field, DELIVERY_DATE or ORDER_DATE.
     */
    @EqualsAndHashCode(callSuper = true)
    final class OFieldDateV extends OFieldKV<DateOFieldV>{
        @Getter private final OrderField k;
        @Getter private final DateOFieldV v;
        @Override
        public String toString() {
            return "OrderFieldDTOs.OFieldDateV(k=" + this.getK() + ", v=" + this.getV() + ")";
        }

        public OFieldDateV(OrderField k, DateOFieldV v) {
            this.k = k;
            this.v = v;
        }
    }

    /**
     * The annotations send every subclass through the custom serializer and deserializer below, so
     * a value is written without its field and its type must be inferred on reading.
     */
    @JsonSerialize(using = OrderFieldDTOs.OFieldVSerializer.class)
    @JsonDeserialize(using = OrderFieldDTOs.OFieldVDeserializer.class)
    @EqualsAndHashCode
    abstract class OFieldV {
        public abstract OFDataType dataType();
    }

    class OFieldVSerializer extends JsonSerializer<OrderFieldDTOs.OFieldV> {

        @Override
        public void serialize(final OrderFieldDTOs.OFieldV v, final JsonGenerator generator, final SerializerProvider provider) throws IOException {

            // Switches on the value's own dataType(), and each subclass returns its own constant,
            // so the cast always matches; a DateOFieldV holding null throws NullPointerException.
            switch (v.dataType()) {
                case STRING:
                    generator.writeString(((StringOFieldV) v).getValue());
                    break;
                case DATE:
                    // Uses the same formatter as the deserializers, so a written date parses back
                    // to the same day.
                    generator.writeString(((DateOFieldV) v).getValue().toString(LocalDateSerializationUtils.dateTimeFormatter));
                    break;
                case DOUBLE:
                    generator.writeNumber(((DoubleOFieldV) v).getValue());
                    break;
                case INTEGER:
                    generator.writeNumber(((IntegerOFieldV) v).getValue());
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + v.dataType());
            }

        }
    }

    class OFieldVDeserializer extends JsonDeserializer<OrderFieldDTOs.OFieldV> {

        @Override
        public OrderFieldDTOs.OFieldV deserialize(final JsonParser parser, final DeserializationContext context) throws IOException {

            // Reads the whole value as a tree so its shape can be inspected before a type is
            // chosen.
            JsonNode node = parser.readValueAsTree();

            // The concrete type is chosen from the key's declared data type. An object takes the key
            // from its "k" member; a missing "k" or "v" fails with a NullPointerException, and an
            // unknown key fails in fromString. A bare value, as OFieldVSerializer writes it, takes
            // the key from the field name it is stored under, and from its JSON token when that
            // names no order field.
            OFDataType dataType = node.isObject() ? OrderField.fromString(node.get("k").asText()).getDataType()
                    : Optional.ofNullable(parser.currentName()).flatMap(OrderField::fromStringOpt).map(OrderField::getDataType)
                            .orElse(node.isIntegralNumber() ? OFDataType.INTEGER : node.isNumber() ? OFDataType.DOUBLE : OFDataType.STRING);

            // An object carries its value in "v"; a bare value is the node itself.
            JsonNode valueNode = node.isObject() ? node.get("v") : node;

            switch (dataType) {
                case STRING:
                    // Jackson's as* methods convert leniently: asInt turns 12.9 into 12, and asInt
                    // or asDouble on non-numeric text give 0. A date string stored under no known
                    // field name comes back as a StringOFieldV, not a DateOFieldV.
                    return new StringOFieldV(valueNode.asText());
                case DATE:
                    // Joda's parse throws IllegalArgumentException when the text does not fit the
                    // formatter.
                    return new DateOFieldV(LocalDate.parse(valueNode.asText(), LocalDateSerializationUtils.dateTimeFormatter));
                case DOUBLE:
                    return new DoubleOFieldV(valueNode.asDouble());
                case INTEGER:
                    return new IntegerOFieldV(valueNode.asInt());
                default:
                    throw new IllegalStateException("Unexpected value: " + dataType);
            }

        }
    }

    /**
     * Holds a STRING field's value; equality and hash use the value.
     */
    @EqualsAndHashCode(callSuper = true)
    final class StringOFieldV extends OrderFieldDTOs.OFieldV{
        @Getter private final String value;

        @Override
        public String toString() {
            return "OrderFieldDTOs.StringOFieldV(value=" + this.getValue() + ")";
        }

        @Override
        public OFDataType dataType() {
            return OFDataType.STRING;
        }

        public StringOFieldV(String value) {
            this.value = value;
        }
    }

    @EqualsAndHashCode(callSuper = true)
    final class DoubleOFieldV extends OrderFieldDTOs.OFieldV{
        @Getter private final Double value;

        @Override
        public OFDataType dataType() {
            return OFDataType.DOUBLE;
        }

        @Override
        public String toString() {
            return "OrderFieldDTOs.DoubleOFieldV(value=" + this.getValue() + ")";
        }
        public DoubleOFieldV(Double value) {
            this.value = value;
        }
    }

    @EqualsAndHashCode(callSuper = true)
    final class IntegerOFieldV extends OrderFieldDTOs.OFieldV{
        @Getter private final Integer value;

        @Override
        public OFDataType dataType() {
            return OFDataType.INTEGER;
        }

        @Override
        public String toString() {
            return "OrderFieldDTOs.IntegerOFieldV(value=" + this.getValue() + ")";
        }

        public IntegerOFieldV(Integer value) {
            this.value = value;
        }
    }

    /**
     * Holds a Joda LocalDate, a day without time or zone, written and read through the shared
     * formatter.
     */
    @EqualsAndHashCode(callSuper = true)
    final class DateOFieldV extends OrderFieldDTOs.OFieldV{

        @Getter private final LocalDate value;

        @Override
        public OFDataType dataType() {
            return OFDataType.DATE;
        }

        @Override
        public String toString() {
            return "OrderFieldDTOs.DateOFieldV(value=" + this.getValue() + ")";
        }

        public DateOFieldV(LocalDate value) {
            this.value = value;
        }
    }

    /**
     * Every subclass is written as an object whose "k" is the field key and "v" the value, and is
     * read back by OFieldKVDeserializer, which picks the subclass from "k".
     */
    @JsonSerialize(using = OrderFieldDTOs.OFieldKVSerializer.class)
    @JsonDeserialize(using = OrderFieldDTOs.OFieldKVDeserializer.class)
    @EqualsAndHashCode
    abstract class OFieldKV<V extends OrderFieldDTOs.OFieldV> {

        public abstract OrderField getK();

        public abstract V getV();

    }

    class OFieldKVSerializer extends JsonSerializer<OrderFieldDTOs.OFieldKV<OrderFieldDTOs.OFieldV>> {

        @Override
        public void serialize(final OrderFieldDTOs.OFieldKV kv, final JsonGenerator generator, final SerializerProvider provider) throws IOException {

            generator.writeStartObject();

            OrderField field = kv.getK();
            // Writes the key, for example "qty", which fromString accepts on reading.
            generator.writeStringField("k", field.get());

            final OrderFieldDTOs.OFieldV v = kv.getV();

            // Switches on the key's data type, not on v.dataType(), so v's class must match the
            // key's type or the cast fails.
            switch (kv.getK().getDataType()) {
                case STRING:
                    generator.writeStringField("v", ((StringOFieldV) v).getValue());
                    break;
                case DATE:
                    generator.writeStringField("v", ((DateOFieldV) v).getValue().toString(LocalDateSerializationUtils.dateTimeFormatter));
                    break;
                case DOUBLE:
                    generator.writeNumberField("v", ((DoubleOFieldV) v).getValue());
                    break;
                case INTEGER:
                    generator.writeNumberField("v", ((IntegerOFieldV) v).getValue());
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + kv.getK().getDataType());
            }

            generator.writeEndObject();

        }
    }

    class OFieldKVDeserializer extends JsonDeserializer<OrderFieldDTOs.OFieldKV<? extends OFieldV>> {

        @Override
        public OFieldKV<? extends OFieldV> deserialize(final JsonParser parser, final DeserializationContext context) throws IOException {

            JsonNode node = parser.readValueAsTree();

            // Example: {"k":"QTY","v":"7"} matches ORDER_QTY ignoring case, whose type is INTEGER,
            // and asInt parses "7", giving OFieldIntegerV(ORDER_QTY, IntegerOFieldV(7)); a missing
            // "k" throws NullPointerException and an unknown one fails in fromString.
            OrderField field = OrderField.fromString(node.get("k").asText());

            OFDataType dataType = field.getDataType();

            // A missing "v" leaves null here and the branch throws NullPointerException; a JSON
            // null reads as text "null", so it becomes 0 for numbers and fails to parse as a date.
            JsonNode valueNode = node.get("v");

            switch (dataType) {
                case STRING:
                    return new OFieldStringV(field, new StringOFieldV(valueNode.asText()));
                case DATE:
                    return new OFieldDateV(field, new DateOFieldV(LocalDate.parse(valueNode.asText(), LocalDateSerializationUtils.dateTimeFormatter)));
                case DOUBLE:
                    return new OFieldDoubleV(field, new DoubleOFieldV(valueNode.asDouble()));
                case INTEGER:
                    return new OFieldIntegerV(field, new IntegerOFieldV(valueNode.asInt()));
                default:
                    throw new IllegalStateException("Unexpected value: " + dataType);
            }

        }
    }
}
