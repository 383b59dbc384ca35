/*
 * Wraps the users-service calls that manage company-side login accounts. Registration creates an
 * account with a temporary password, and the returned user id is what the reset, update and
 * deactivate calls take afterwards. All four calls share one RestClient bound to the configured
 * base URL, and only the three /auth/internal endpoints carry the X-Internal-Secret header. HTTP
 * error responses are turned into BusinessException codes; where the email can clash, a 409
 * Conflict maps to EMAIL_EXISTS.
 */
package com.eltalix.company.client;

import com.eltalix.core.exception.BusinessException;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientResponseException;

/**
 * Calls users-service to provision login accounts for company-side
 * users ({@code POST /auth/register}) and to keep them in step with the team.
 */
@Component
public class UsersClient {

    private final RestClient restClient;
    /**
     * Configured value sent as the X-Internal-Secret header on the internal endpoints;
     * registration does not send it.
     */
    private final String internalSecret;

    public UsersClient(@Value("${eltalix.users-service.base-url}") String baseUrl,
                       @Value("${eltalix.internal.api-secret}") String internalSecret) {
        this.restClient = RestClient.builder().baseUrl(baseUrl).build();
        this.internalSecret = internalSecret;
    }

    /**
     * Creates an account for {@code email} with {@code tempPassword}, returning
     * the new user id. The account is registered with {@code forcePasswordReset=true}.
     *
     * @throws BusinessException EMAIL_EXISTS (409) when the email is already taken.
     */
    public UUID provisionAccount(String fullName, String email, String tempPassword) {
        try {
            // The temporary password fills both password and confirmPassword, so the confirmation
            // always matches. forcePasswordReset is true, and the account type is fixed to
            // RECRUITMENT_COMPANY.
            RegisterEnvelope envelope = restClient.post()
                    .uri("/auth/register")
                    .body(new RegisterRequestBody("RECRUITMENT_COMPANY", fullName, email,
                            tempPassword, tempPassword, true))
                    .retrieve()
                    .body(RegisterEnvelope.class);
            // A 2xx reply with no body, no data or no userId counts as a failed provision instead
            // of returning null. This BusinessException is not a RestClientResponseException, so
            // the catch below does not touch it.
            if (envelope == null || envelope.data() == null || envelope.data().userId() == null) {
                throw new BusinessException("ACCOUNT_PROVISION_FAILED",
                        "Could not create a login account for this team member");
            }
            return envelope.data().userId();
        } catch (RestClientResponseException ex) {
            // Only HTTP error statuses reach this handler, and other exceptions such as I/O
            // failures propagate unchanged. A 409 means the email is already registered; any other
            // status becomes ACCOUNT_PROVISION_FAILED.
            if (ex.getStatusCode() == HttpStatus.CONFLICT) {
                throw new BusinessException("EMAIL_EXISTS",
                        "A login account with this email already exists");
            }
            throw new BusinessException("ACCOUNT_PROVISION_FAILED",
                    "Could not create a login account for this team member");
        }
    }

    /**
     * Replaces the team member's password through the internal reset endpoint.
     */
    public void resetPassword(UUID accountUserId, String newPassword) {
        try {
            // Succeeds on any 2xx whatever the body holds. Every error status becomes
            // PASSWORD_RESET_FAILED, with no special case for 409.
            restClient.post()
                    .uri("/auth/internal/reset-password")
                    .header("X-Internal-Secret", internalSecret)
                    .body(new ResetRequestBody(accountUserId, newPassword))
                    .retrieve()
                    .toBodilessEntity();
        } catch (RestClientResponseException ex) {
            throw new BusinessException("PASSWORD_RESET_FAILED",
                    "Could not reset the team member's password");
        }
    }

    /**
     * Carries a team member's new name and email over to the login account.
     */
    public void updateAccount(UUID accountUserId, String fullName, String email) {
        try {
            restClient.post()
                    .uri("/auth/internal/update-account")
                    .header("X-Internal-Secret", internalSecret)
                    .body(new UpdateRequestBody(accountUserId, fullName, email))
                    .retrieve()
                    .toBodilessEntity();
        } catch (RestClientResponseException ex) {
            // A 409 here means the new email belongs to another account, so it gets the same
            // EMAIL_EXISTS code as registration.
            if (ex.getStatusCode() == HttpStatus.CONFLICT) {
                throw new BusinessException("EMAIL_EXISTS",
                        "A login account with this email already exists");
            }
            throw new BusinessException("ACCOUNT_UPDATE_FAILED",
                    "Could not update the team member's login account");
        }
    }

    /**
     * Deactivates a removed team member's login account.
     */
    public void deactivateAccount(UUID accountUserId) {
        try {
            // Every error status, including one for an unknown user id, maps to
            // ACCOUNT_DEACTIVATION_FAILED.
            restClient.post()
                    .uri("/auth/internal/deactivate-account")
                    .header("X-Internal-Secret", internalSecret)
                    .body(new DeactivateRequestBody(accountUserId))
                    .retrieve()
                    .toBodilessEntity();
        } catch (RestClientResponseException ex) {
            throw new BusinessException("ACCOUNT_DEACTIVATION_FAILED",
                    "Could not deactivate the team member's login account");
        }
    }

    private record RegisterRequestBody(
            String accountType,
            String fullName,
            String email,
            String password,
            String confirmPassword,
            boolean forcePasswordReset) {
    }

    private record ResetRequestBody(UUID userId, String newPassword) {
    }

    private record UpdateRequestBody(UUID userId, String fullName, String email) {
    }

    private record DeactivateRequestBody(UUID userId) {
    }

    /**
     * Registration reply is read as { data: { userId } }, and only userId is used.
     */
    private record RegisterData(UUID userId) {
    }

    private record RegisterEnvelope(RegisterData data) {
    }
}
