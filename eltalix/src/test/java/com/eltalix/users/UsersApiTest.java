/*
 * Exercises the users HTTP API end to end through MockMvc against a full Spring context with the
 * users and test profiles active, and reads or changes database rows directly through the
 * repositories to check or set up state. Each test drives registration, login, refresh, logout,
 * password reset, account and image endpoints, then asserts the status, the JSON envelope (success
 * under data, failures under error.code) and side effects such as login history rows and sent
 * mail. The private helpers build JSON bodies and attach the bearer token. Tests share one context
 * and database, so each registers its own distinct email.
 */
package com.eltalix.users;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.eltalix.users.entity.PasswordResetToken;
import com.eltalix.users.entity.UserAccount;
import com.eltalix.users.enums.UserStatus;
import com.eltalix.users.repository.PasswordResetTokenRepository;
import com.eltalix.users.repository.UserAccountRepository;
import com.eltalix.users.repository.UserLoginHistoryRepository;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles({"users", "test"})
class UsersApiTest {

    // Starts an in-memory SMTP server on GreenMail's test port, so mail sent by the application
    // can be read back in forgotPasswordMailsATokenThatResetsOnceAndOnlyBeforeExpiry.
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ObjectMapper objectMapper;
    // The repositories bypass the API so tests can check stored state or force conditions the API
    // offers no way to reach, such as an inactive, locked or expired record.
    @Autowired
    UserAccountRepository userAccountRepository;
    @Autowired
    UserLoginHistoryRepository loginHistoryRepository;
    @Autowired
    PasswordResetTokenRepository resetTokenRepository;

    @Test
    void healthAndApiDocsAnswer() throws Exception {
        mockMvc.perform(get("/health")).andExpect(status().isOk()).andExpect(jsonPath("$.data.status").value("UP"));
        mockMvc.perform(get("/v3/api-docs")).andExpect(status().isOk());
    }

    @Test
    void registerCreatesAnAccountAndRefusesMismatchWeakAndDuplicate() throws Exception {
        register("RECRUITMENT_COMPANY", "owner@acme.test").andExpect(status().isOk())
                .andExpect(jsonPath("$.data.accountType").value("RECRUITMENT_COMPANY"))
                .andExpect(jsonPath("$.data.accessToken").isNotEmpty())
                .andExpect(jsonPath("$.data.refreshToken").isNotEmpty());
        assertThat(userAccountRepository.findByEmailIgnoreCase("owner@acme.test")).isPresent();

        // The second email differs only in case and account type, so this proves that email
        // uniqueness ignores case and spans both account types.
        register("CANDIDATE", "OWNER@acme.test").andExpect(status().isConflict())
                .andExpect(jsonPath("$.error.code").value("EMAIL_ALREADY_EXISTS"));
        send(post("/auth/register"), null, registerBody("CANDIDATE", "x@b.test", "Secret#123", "Secret#124"))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.code").value("PASSWORD_MISMATCH"));
        // A weak password fails bean validation rather than a business rule, so the error is
        // reported per field under validationErrors instead of as a single code.
        send(post("/auth/register"), null, registerBody("CANDIDATE", "y@b.test", "weakpass", "weakpass"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.validationErrors.password").exists());
    }

    @Test
    void loginIssuesTokensWritesHistoryAndRefusesBadCredentialsOrInactiveAccount() throws Exception {
        register("CANDIDATE", "login@b.test");
        // Counted after registration so that only the four login attempts below change the total.
        long historyBefore = loginHistoryRepository.count();

        login("CANDIDATE", "login@b.test", "Secret#123").andExpect(status().isOk())
                .andExpect(jsonPath("$.data.accessToken").isNotEmpty());
        login("CANDIDATE", "login@b.test", "Wrong#123").andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.error.code").value("INVALID_CREDENTIALS"));
        login("RECRUITMENT_COMPANY", "login@b.test", "Secret#123").andExpect(status().isUnauthorized());
        login("CANDIDATE", "nobody@b.test", "Secret#123").andExpect(status().isUnauthorized());
        // All four attempts write a history row, failures included: success, wrong password, wrong
        // account type and unknown email.
        assertThat(loginHistoryRepository.count()).isEqualTo(historyBefore + 4);

        UserAccount user = userAccountRepository.findByEmailIgnoreCase("login@b.test").orElseThrow();
        // Deactivating through the repository shows that correct credentials on an inactive
        // account give 403 USER_NOT_ACTIVE rather than 401.
        user.setIsActive(false);
        userAccountRepository.save(user);
        login("CANDIDATE", "login@b.test", "Secret#123").andExpect(status().isForbidden())
                .andExpect(jsonPath("$.error.code").value("USER_NOT_ACTIVE"));
    }

    @Test
    void refreshWorksUntilLogout() throws Exception {
        String refreshToken = data(register("CANDIDATE", "refresh@b.test")).get("refreshToken").asText();
        String body = "{\"refreshToken\":\"" + refreshToken + "\"}";

        send(post("/auth/refresh"), null, body).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.accessToken").isNotEmpty());
        UserAccount user = userAccountRepository.findByEmailIgnoreCase("refresh@b.test").orElseThrow();
        // A locked status blocks refresh with 403, yet logout still accepts the same token
        // afterwards, and only after logout does refresh report SESSION_EXPIRED.
        user.setStatus(UserStatus.LOCKED);
        userAccountRepository.save(user);
        send(post("/auth/refresh"), null, body).andExpect(status().isForbidden())
                .andExpect(jsonPath("$.error.code").value("USER_NOT_ACTIVE"));
        send(post("/auth/logout"), null, body).andExpect(status().isOk());
        send(post("/auth/refresh"), null, body).andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.error.code").value("SESSION_EXPIRED"));
    }

    @Test
    void forgotPasswordMailsATokenThatResetsOnceAndOnlyBeforeExpiry() throws Exception {
        String refreshToken = data(register("CANDIDATE", "forgot@b.test")).get("refreshToken").asText();
        // Unknown email and wrong account type both answer 200 and send nothing, so the response
        // does not reveal whether an account exists.
        send(post("/auth/forgot-password"), null, "{\"email\":\"nobody@b.test\",\"accountType\":\"CANDIDATE\"}")
                .andExpect(status().isOk());
        send(post("/auth/forgot-password"), null, "{\"email\":\"forgot@b.test\",\"accountType\":\"RECRUITMENT_COMPANY\"}")
                .andExpect(status().isOk());
        assertThat(greenMail.getReceivedMessages()).isEmpty();

        send(post("/auth/forgot-password"), null, "{\"email\":\"forgot@b.test\",\"accountType\":\"CANDIDATE\"}")
                .andExpect(status().isOk());
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertThat(mails).hasSize(1);
        assertThat(mails[0].getAllRecipients()[0].toString()).isEqualTo("forgot@b.test");
        // The mail body is scanned line by line for the first line made of exactly 43 letters,
        // digits, underscores or hyphens, which is taken as the reset token.
        String token = GreenMailUtil.getBody(mails[0]).lines().filter(line -> line.matches("[A-Za-z0-9_-]{43}"))
                .findFirst().orElseThrow();

        String reset = "{\"token\":\"" + token + "\",\"newPassword\":\"Reset#789\",\"confirmPassword\":\"Reset#789\"}";
        send(post("/auth/reset-password"), null, reset).andExpect(status().isOk());
        login("CANDIDATE", "forgot@b.test", "Reset#789").andExpect(status().isOk());
        // The refresh token issued at registration is rejected after the reset, showing that a
        // reset ends existing sessions.
        send(post("/auth/refresh"), null, "{\"refreshToken\":\"" + refreshToken + "\"}")
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.error.code").value("SESSION_EXPIRED"));
        // Replaying the same token fails, so a token works for one reset only.
        send(post("/auth/reset-password"), null, reset).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.code").value("INVALID_TOKEN"));

        send(post("/auth/forgot-password"), null, "{\"email\":\"forgot@b.test\",\"accountType\":\"CANDIDATE\"}");
        // Index 1 assumes the request above sent exactly one more mail; its status is not checked.
        String second = GreenMailUtil.getBody(greenMail.getReceivedMessages()[1]).lines()
                .filter(line -> line.matches("[A-Za-z0-9_-]{43}")).findFirst().orElseThrow();
        // Every token still valid is pushed one minute into the past, so the second token is
        // expired when it is used below.
        resetTokenRepository.findAll().stream().filter(PasswordResetToken::isValid).forEach(t -> {
            t.setExpiresAt(LocalDateTime.now().minusMinutes(1));
            resetTokenRepository.save(t);
        });
        send(post("/auth/reset-password"), null,
                "{\"token\":\"" + second + "\",\"newPassword\":\"Later#789\",\"confirmPassword\":\"Later#789\"}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.code").value("INVALID_TOKEN"));
    }

    @Test
    void internalResetNeedsTheSecretAndForcesAPasswordChange() throws Exception {
        String userId = data(register("RECRUITMENT_COMPANY", "member@b.test")).get("userId").asText();
        String body = "{\"userId\":\"" + userId + "\",\"newPassword\":\"Temp#4567\"}";

        // Without the internal header the endpoint answers 403 before touching the account.
        send(post("/auth/internal/reset-password"), null, body).andExpect(status().isForbidden());
        mockMvc.perform(post("/auth/internal/reset-password").header("X-Internal-Secret", "eltalix-local-internal-secret")
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk());
        // A password set by the internal endpoint flags the account, so login reports
        // mustResetPassword as true.
        login("RECRUITMENT_COMPANY", "member@b.test", "Temp#4567").andExpect(status().isOk())
                .andExpect(jsonPath("$.data.mustResetPassword").value(true));
    }

    @Test
    void ownAccountIsReadUpdatedGivenANewPasswordAndDeleted() throws Exception {
        String token = data(register("CANDIDATE", "me@b.test")).get("accessToken").asText();
        // Both a missing header and an unparseable bearer token give 403, not 401.
        mockMvc.perform(get("/users/me")).andExpect(status().isForbidden());
        mockMvc.perform(get("/users/me").header(HttpHeaders.AUTHORIZATION, "Bearer not-a-token"))
                .andExpect(status().isForbidden());

        send(get("/users/me"), token, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.email").value("me@b.test"));
        send(put("/users/me"), token, "{\"fullName\":\"Me Updated\",\"currentLocation\":\"Pune\"}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.data.fullName").value("Me Updated"));
        // An empty fullName is rejected with 400, so updates validate the fields that are sent.
        send(put("/users/me"), token, "{\"fullName\":\"\"}").andExpect(status().isBadRequest());

        send(post("/users/me/password"), token,
                "{\"currentPassword\":\"Wrong#123\",\"newPassword\":\"Newer#456\",\"confirmPassword\":\"Newer#456\"}")
                .andExpect(status().isUnauthorized());
        // The access token issued before this password change is still accepted here and for the
        // delete below.
        send(post("/users/me/password"), token,
                "{\"currentPassword\":\"Secret#123\",\"newPassword\":\"Newer#456\",\"confirmPassword\":\"Newer#456\"}")
                .andExpect(status().isOk());
        login("CANDIDATE", "me@b.test", "Newer#456").andExpect(status().isOk());

        send(delete("/users/me"), token, null).andExpect(status().isOk());
        // Deletion removes the row itself, so lookup by email finds nothing.
        assertThat(userAccountRepository.findByEmailIgnoreCase("me@b.test")).isEmpty();
    }

    @Test
    void profileImageUploadWithoutBucketAnswersNotConfigured() throws Exception {
        String token = data(register("CANDIDATE", "image@b.test")).get("accessToken").asText();
        // With no storage bucket configured in the test profile, the upload is refused with 503
        // and its error code before any image is stored.
        mockMvc.perform(multipart("/users/me/profile-image")
                        .file(new MockMultipartFile("file", "me.png", "image/png", new byte[]{1, 2, 3}))
                        .header(HttpHeaders.AUTHORIZATION, "Bearer " + token))
                .andExpect(status().isServiceUnavailable())
                .andExpect(jsonPath("$.error.code").value("S3_NOT_CONFIGURED"));
    }

    // Always registers with the password Secret#123, which other tests then use to log in.
    private ResultActions register(String accountType, String email) throws Exception {
        return send(post("/auth/register"), null, registerBody(accountType, email, "Secret#123", "Secret#123"));
    }

    // Builds JSON by plain concatenation with no escaping, so arguments must not contain quotes or
    // backslashes.
    private static String registerBody(String accountType, String email, String password, String confirm) {
        return "{\"accountType\":\"" + accountType + "\",\"fullName\":\"Test User\",\"email\":\"" + email
                + "\",\"password\":\"" + password + "\",\"confirmPassword\":\"" + confirm + "\"}";
    }

    private ResultActions login(String accountType, String email, String password) throws Exception {
        return send(post("/auth/login"), null, "{\"accountType\":\"" + accountType + "\",\"email\":\"" + email
                + "\",\"password\":\"" + password + "\"}");
    }

    // A null token sends no Authorization header, and a null body sends neither content type nor
    // content, so GET and DELETE calls pass null.
    private ResultActions send(MockHttpServletRequestBuilder request, String token, String body) throws Exception {
        if (token != null) {
            request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        }
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mockMvc.perform(request);
    }

    private JsonNode data(ResultActions result) throws Exception {
        // Returns the data node of the response envelope, or null when the body has no data field,
        // as with an error response.
        return objectMapper.readTree(result.andReturn().getResponse().getContentAsString()).get("data");
    }
}
