// Stand-in for the separate n_planning_tool_dtos library, which no registry serves: only the types this project uses.
package n_planning_tool_dtos;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Value;

public interface AccountDTOs {
    @Value
    class AccountId {
        @JsonValue
        String value;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public AccountId(String value) {
            this.value = value;
        }
    }

    @Value
    class FactoryId {
        @JsonValue
        String value;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public FactoryId(String value) {
            this.value = value;
        }
    }
}
