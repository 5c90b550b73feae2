/*
 * Wraps a request's source label, such as "ui", in a value type written and read as the bare JSON
 * string.
 */
package ixsalio.source;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Value;

@Value
public class Source {
    @JsonValue
    String value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public Source(String value) {
        this.value = value;
    }
}
