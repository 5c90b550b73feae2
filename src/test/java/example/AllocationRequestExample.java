/*
 * Runs an allocation request through one Jackson read and write, printing its account, source, OTL
 * id, split type and per-colour factory shares in between. Input that Jackson cannot parse ends
 * the process with status 1 before anything is printed to standard output.
 */
package example;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import ixsalio.orders.orderallocation.OrderAllocationDTOs;
import ixsalio.source.WithAccountIdAndSource;

/**
 * Reads an order allocation request as JSON from standard input, prints what it holds and writes
 * it back as JSON.
 */
public final class AllocationRequestExample {

    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        OrderAllocationDTOs.OrderAllocationRequestDTO dto;
        try {
            dto = mapper.readValue(System.in, OrderAllocationDTOs.OrderAllocationRequestDTO.class);
        } catch (JsonProcessingException e) {
            // getOriginalMessage leaves out the parser location that getMessage would append.
            System.err.println("Invalid request: " + e.getOriginalMessage());
            System.exit(1);
            // Not reached after System.exit, but Java's definite-assignment rule needs it so dto
            // counts as set on the lines below.
            return;
        }

        // Assigning to the interface type checks at compile time that the request DTO exposes both
        // account id and source.
        WithAccountIdAndSource caller = dto;
        System.out.println("account: " + caller.getAccountId().getValue());
        System.out.println("source: " + caller.getSource().getValue());
        OrderAllocationDTOs.OrderAllocationRequestPDTO request = dto.getRequest();
        System.out.println("otl: " + request.getOtlId().getValue());
        System.out.println("split: " + request.getQtySplitType());
        for (OrderAllocationDTOs.ColorLevelOrderAllocationDTO colour : request.getColorLevelAllocations()) {
            // A colour sent without a hash prints "-" instead of failing on null.
            System.out.println("colour " + (colour.getColorHash() == null ? "-" : colour.getColorHash().getValue())
                    + ", total " + colour.getTotalAllocatedQty());
            // A colour may leave out its factory list; a null list skips straight to the next
            // colour.
            if (colour.getFactoryToAllocations() == null) {
                continue;
            }
            for (OrderAllocationDTOs.FactoryToAllocatedQtyRequestDTO factory : colour.getFactoryToAllocations()) {
                // Each factory gives either a quantity or a percentage, and a present quantity
                // wins: {f-2, allocated_qty 200} prints "qty 200", while {f-1, percentage 60.0}
                // prints "percentage 60.0".
                String share = factory.getAllocatedQty() != null
                        ? "qty " + factory.getAllocatedQty()
                        : "percentage " + factory.getPercentage();
                System.out.println("  factory " + factory.getFactoryId().getValue() + ": " + share);
            }
        }
        // Writes the whole DTO back with the same mapper that read it.
        System.out.println(mapper.writeValueAsString(dto));
    }
}
