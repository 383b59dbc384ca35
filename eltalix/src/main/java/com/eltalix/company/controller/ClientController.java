/*
 * Provides create, update, list, read and delete endpoints for client organizations under
 * /company/clients. Every handler sends the authenticated caller's id and account type to
 * ClientService, along with any path id or body. The service result is wrapped in
 * ApiResponse.success with a fixed message.
 */
package com.eltalix.company.controller;

import com.eltalix.company.dto.ClientDtos;
import com.eltalix.company.security.CurrentUser;
import com.eltalix.company.service.ClientService;
import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/company/clients")
@RequiredArgsConstructor
@Tag(name = "Clients")
public class ClientController {

    /**
     * Single collaborator, injected through the Lombok-generated constructor.
     */
    private final ClientService clientService;

    @PostMapping
    @Operation(summary = "Create a client organization")
    public ApiResponse<ClientDtos.ClientResponse> createClient(@AuthenticationPrincipal CurrentUser currentUser,
                                                    @Valid @RequestBody ClientDtos.ClientUpsertRequest request) {
        // Create and update share ClientUpsertRequest, which @Valid checks before the service is
        // called.
        return ApiResponse.success("Client created",
                clientService.createClient(currentUser.id(), currentUser.accountType(), request));
    }

    @PutMapping("/{id}")
    @Operation(summary = "Update a client organization")
    public ApiResponse<ClientDtos.ClientResponse> updateClient(@AuthenticationPrincipal CurrentUser currentUser,
                                                    @PathVariable UUID id,
                                                    @Valid @RequestBody ClientDtos.ClientUpsertRequest request) {
        // The path id selects the client, and the same upsert body used for creation carries the
        // new values.
        return ApiResponse.success("Client updated",
                clientService.updateClient(id, currentUser.id(), currentUser.accountType(), request));
    }

    @GetMapping
    @Operation(summary = "List client organizations (paginated)")
    public ApiResponse<Page<ClientDtos.ClientSummaryResponse>> listClients(@AuthenticationPrincipal CurrentUser currentUser,
                                                                @RequestParam(defaultValue = "0") int page,
                                                                @RequestParam(defaultValue = "20") int size) {
        // Returns summary rows, not full ClientResponse objects. page and size default to 0 and
        // 20, and PageRequest.of throws for a negative page or a size below 1. For example,
        // page=1&size=10 covers the 11th to 20th clients.
        return ApiResponse.success("Clients loaded",
                clientService.listClients(currentUser.id(), currentUser.accountType(), PageRequest.of(page, size)));
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get a client organization")
    public ApiResponse<ClientDtos.ClientResponse> getClient(@AuthenticationPrincipal CurrentUser currentUser,
                                                 @PathVariable UUID id) {
        // A path id that is not a valid UUID fails conversion before this method runs.
        return ApiResponse.success("Client loaded",
                clientService.getClient(id, currentUser.id(), currentUser.accountType()));
    }

    @DeleteMapping("/{id}")
    @Operation(summary = "Soft-delete a client organization")
    public ApiResponse<Void> deleteClient(@AuthenticationPrincipal CurrentUser currentUser,
                                          @PathVariable UUID id) {
        // Nothing is returned on success, so the response data is null.
        clientService.deleteClient(id, currentUser.id(), currentUser.accountType());
        return ApiResponse.success("Client deleted", null);
    }
}
