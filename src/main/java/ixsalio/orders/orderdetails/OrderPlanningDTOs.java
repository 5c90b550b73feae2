package ixsalio.orders.orderdetails;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import ixsalio.orders.OrderFieldDTOs.OFieldKV;
import ixsalio.orders.OrderFieldDTOs.OFieldV;
import ixsalio.orders.iddefinitions.OTLIdDefinitions.OTLId;
import ixsalio.orders.iddefinitions.OTLIdDefinitions.UserOTLId;
import ixsalio.orders.orderlisting.OrderListingDTOs.FieldInfoDTO;
import ixsalio.orders.orderlisting.OrderListingDTOs.OrderFieldKeyInfoDTO;
import ixsalio.orders.qty.OrderQuantityDTOS.OrderToQuantityDTO;

import n_planning_tool_dtos.AccountDTOs.FactoryId;

/**
 * A file containing various DTOs for the order planning listing.
 */
public interface OrderPlanningDTOs
{

  /**
   * An enum representing the planning status of an order.
   */
  enum OrderPlanningStatus
  {
    /**
     * Each string equals its constant name, so the JSON text and name() agree. Changing one string
     * changes the value on the wire without renaming the constant.
     */
    NOT_PLANNED("NOT_PLANNED"),
    PARTIALLY_PLANNED("PARTIALLY_PLANNED"),
    COMPLETELY_PLANNED("COMPLETELY_PLANNED");

    private final String asString;

    OrderPlanningStatus(String asString)
    {
      this.asString = asString;
    }

    @Override
    @JsonValue
    public String toString()
    {
      return this.asString;
    }

  }

  /**
   * This DTO describes the listing of the planned quantities of orders.
   * <p>
   * This has an OTL ID showing the OTL for listing.
   * <p>
   * The order field info gives information about each of the order fields.
   */
  @Value
  @JsonIgnoreProperties(ignoreUnknown = true)
  @AllArgsConstructor
  @Jacksonized
  @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
  @JsonInclude(NON_NULL)
  @Builder
  class PlanningListingDTO
  {
    /**
     * The OTL ID
     */
    @NonNull
    private OTLId otlId;

    /**
     * The user-specific OTL ID
     */
    @NonNull
    private UserOTLId userOTLId;

    /**
     * An information list of each of the order fields.
     */
    @NonNull
    private List<OrderFieldKeyInfoDTO> orderFieldInfo;

    /**
     * All the orders along with their quantities.
     */
    @NonNull
    private List<PlanningListingItemDTO> orders;
  }

  /**
   * A single order in the planning listing.
   */
  @Value
  @JsonIgnoreProperties(ignoreUnknown = true)
  @AllArgsConstructor
  @Jacksonized
  @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
  @JsonInclude(NON_NULL)
  @Builder
  class PlanningListingItemDTO
  {
    @NonNull
    private String planId;

    @NonNull
    String oci;

    @NonNull
    FactoryId factoryId;

    /**
     * Entries may carry different OFieldV subtypes within one list.
     */
    @NonNull
    private List<OFieldKV<? extends OFieldV>> orderFields;

    @NonNull
    private OrderToQuantityDTO quantities;
  }

  /**
   * This DTO describes the listing of the planned quantities of orders.
   * <p>
   * This has an OTL ID showing the OTL for listing.
   * <p>
   * The field info gives information about each of the fields.
   */
  @Value
  @JsonIgnoreProperties(ignoreUnknown = true)
  @AllArgsConstructor
  @Jacksonized
  @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
  @JsonInclude(NON_NULL)
  @Builder
  class PlanningListingViewDTO
  {
    /**
     * The OTL ID
     */
    @NonNull
    private OTLId otlId;

    /**
     * The user-specific OTL ID
     */
    @NonNull
    private UserOTLId userOTLId;

    /**
     * An information list of each of the fields.
     */
    @NonNull
    private List<FieldInfoDTO> fieldInfo;

    /**
     * All the orders along with their fields.
     */
    @NonNull
    private List<PlanningListingViewItemDTO> orders;
  }

  /**
   * A single order in the planning view, with its fields keyed by name.
   */
  @Value
  @JsonIgnoreProperties(ignoreUnknown = true)
  @AllArgsConstructor
  @Jacksonized
  @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
  @JsonInclude(NON_NULL)
  @Builder
  class PlanningListingViewItemDTO
  {
    /**
     * Unlike the listing item, this one has no plan ID, factory ID or quantities.
     */
    @NonNull
    String oci;

    /**
     * Keys are field names. An empty map is accepted, but a null map is rejected.
     */
    @NonNull
    Map<String, OFieldV> fields;
  }
}
