// Stand-in for the separate n_planning_tool_dtos library, which no registry serves: only the types this project uses.
package n_planning_tool_dtos;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Value;

public interface PermissionDTOs {
    @Value
    class PlanningRole {
        @JsonValue
        String value;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public PlanningRole(String value) {
            this.value = value;
        }
    }
}
