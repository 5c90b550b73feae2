package utils.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixsalio.orders.OrderFieldDTOs;

public final class OrderFieldSerializationUtils {

    private OrderFieldSerializationUtils() {
    }

    /**
     * Reads a map written with the fields' keys as names and bare values. Each entry is handed to
     * OFieldKVDeserializer as {"k": name, "v": value}, so the key's data type picks the value class.
     */
    public static class OrderFieldKVMapDeserializer extends JsonDeserializer<Map<OrderFieldDTOs.OrderField, OrderFieldDTOs.OFieldV>> {

        @Override
        public Map<OrderFieldDTOs.OrderField, OrderFieldDTOs.OFieldV> deserialize(final JsonParser parser, final DeserializationContext context) throws IOException {

            JsonNode node = parser.readValueAsTree();
            Map<OrderFieldDTOs.OrderField, OrderFieldDTOs.OFieldV> fields = new LinkedHashMap<>();

            Iterator<Map.Entry<String, JsonNode>> entries = node.fields();
            while (entries.hasNext()) {
                Map.Entry<String, JsonNode> entry = entries.next();
                ObjectNode kvNode = context.getNodeFactory().objectNode();
                kvNode.put("k", entry.getKey());
                kvNode.set("v", entry.getValue());
                OrderFieldDTOs.OFieldKV<?> kv = context.readTreeAsValue(kvNode, OrderFieldDTOs.OFieldKV.class);
                fields.put(kv.getK(), kv.getV());
            }
            return fields;
        }
    }
}
