/*
 * Exercises company-api through MockMvc, while registering users, logging in team members and
 * building candidate profiles with RestClient calls over HTTP to the other two applications.
 * Static fields hold those two started contexts and their clients; otherServices must run before
 * the company context is built because it supplies their base URLs, and stopOtherServices closes
 * both after the last test. Each test starts from a newly registered company, so the lists and
 * counts it checks hold only that owner's data even though the database is shared across tests.
 */
package com.eltalix.company;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.eltalix.candidate.CandidateApiApplication;
import com.eltalix.company.scheduler.JobExpiryScheduler;
import com.eltalix.users.UsersApiApplication;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClient;

/**
 * company-api with users-api and candidate-api started beside it on random ports, so that UsersClient and
 * CandidateClient talk to the real services over HTTP.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles({"company", "test"})
class CompanyApiTest {

    // Full company profile body; owner sends it after registering so the company leaves DRAFT.
    private static final String PROFILE = "{\"companyName\":\"Acme Talent\",\"legalName\":\"Acme Talent Pvt Ltd\","
            + "\"industry\":\"Staffing\",\"companySize\":\"51-200\",\"companyType\":\"Private\",\"country\":\"India\","
            + "\"state\":\"Karnataka\",\"city\":\"Bengaluru\",\"address\":\"MG Road 1\"}";

    // Static because they are created in the static property-source method and closed in the
    // static AfterAll method.
    static ConfigurableApplicationContext usersApi;
    static ConfigurableApplicationContext candidateApi;
    static RestClient users;
    static RestClient candidates;

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ObjectMapper objectMapper;
    @Autowired
    JobExpiryScheduler jobExpiryScheduler;

    @DynamicPropertySource
    static void otherServices(DynamicPropertyRegistry registry) {
        // Port 0 lets each application bind a free random port; the chosen port is read back from
        // local.server.port once run returns.
        usersApi = new SpringApplicationBuilder(UsersApiApplication.class).profiles("users", "test").run("--server.port=0");
        candidateApi = new SpringApplicationBuilder(CandidateApiApplication.class).profiles("candidate", "test")
                .run("--server.port=0");
        String usersUrl = "http://localhost:" + usersApi.getEnvironment().getProperty("local.server.port");
        String candidateUrl = "http://localhost:" + candidateApi.getEnvironment().getProperty("local.server.port");
        users = RestClient.create(usersUrl);
        candidates = RestClient.create(candidateUrl);
        // Points company-api's clients at the two running applications; the suppliers close over
        // the URLs computed above.
        registry.add("eltalix.users-service.base-url", () -> usersUrl);
        registry.add("eltalix.candidate-service.base-url", () -> candidateUrl);
    }

    @AfterAll
    static void stopOtherServices() {
        // Closing shuts down both embedded servers after the last test in the class.
        usersApi.close();
        candidateApi.close();
    }

    @Test
    void healthAndApiDocsAnswer() throws Exception {
        mockMvc.perform(get("/health")).andExpect(status().isOk()).andExpect(jsonPath("$.data").value("OK"));
        mockMvc.perform(get("/v3/api-docs")).andExpect(status().isOk());
    }

    @Test
    void companyProfileStartsAsDraftIsSavedAndIsClosedToCandidates() throws Exception {
        // The token comes from a real registration in users-api, not from local signing.
        String token = register("RECRUITMENT_COMPANY");
        send(get("/company/profile"), token, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.companyStatus").value("DRAFT"));
        // Saving the full profile moves the company from DRAFT to ACTIVE.
        send(put("/company/profile"), token, PROFILE).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.companyStatus").value("ACTIVE"))
                .andExpect(jsonPath("$.data.companyName").value("Acme Talent"));
        mockMvc.perform(multipart("/company/logo/upload")
                        .file(new MockMultipartFile("file", "logo.png", "image/png", new byte[]{1, 2}))
                        .header(HttpHeaders.AUTHORIZATION, "Bearer " + token))
                .andExpect(status().isServiceUnavailable())
                .andExpect(jsonPath("$.error.code").value("S3_NOT_CONFIGURED"));

        // A candidate token on a company endpoint is refused with 400 INVALID_ACCOUNT_TYPE.
        send(get("/company/profile"), register("CANDIDATE"), null).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.code").value("INVALID_ACCOUNT_TYPE"));
    }

    @Test
    void clientsAreCreatedUpdatedListedWithOpenJobsAndSoftDeleted() throws Exception {
        String token = owner();
        // An empty body is rejected by validation.
        send(post("/company/clients"), token, "{}").andExpect(status().isBadRequest());
        String globex = data(send(post("/company/clients"), token, client("Globex"))).get("id").asText();
        String initech = data(send(post("/company/clients"), token, client("Initech"))).get("id").asText();
        // client() has a single closing brace at its end, so replacing it appends the status field
        // to the same object.
        send(put("/company/clients/" + initech), token, client("Initech Ltd").replace("}", ",\"status\":\"PROSPECT\"}"))
                .andExpect(jsonPath("$.data.clientName").value("Initech Ltd"))
                .andExpect(jsonPath("$.data.status").value("PROSPECT"));
        // The published job is linked to Globex, which is why Globex later shows one open job.
        send(post("/company/jobs/publish"), token, job("Backend Engineer", globex, "Bengaluru", LocalDate.now().plusDays(30)));

        // Initech Ltd is expected at index 0 and Globex, with its one open job, at index 1.
        send(get("/company/clients"), token, null)
                .andExpect(jsonPath("$.data.content[0].clientName").value("Initech Ltd"))
                .andExpect(jsonPath("$.data.content[1].openJobs").value(1));
        // A different company cannot read this owner's client.
        send(get("/company/clients/" + globex), register("RECRUITMENT_COMPANY"), null).andExpect(status().isNotFound());

        // After deletion the client is no longer found and the list drops to one entry.
        send(delete("/company/clients/" + initech), token, null).andExpect(status().isOk());
        send(get("/company/clients/" + initech), token, null).andExpect(status().isNotFound());
        send(get("/company/clients"), token, null).andExpect(jsonPath("$.data.content.length()").value(1));
    }

    @Test
    void teamMemberGetsALoginAndWorksOnTheOwnersData() throws Exception {
        String token = owner();
        send(post("/company/jobs/draft"), token, job("Owner's Job", null, "Pune", null));
        String email = "member-" + UUID.randomUUID() + "@acme.test";
        // Passing a temporary password creates a login for the member in users-api.
        String memberId = data(send(post("/company/team"), token, member(email, "Welcome#2026")))
                .get("id").asText();
        // Adding the same email again is refused with EMAIL_EXISTS.
        send(post("/company/team"), token, member(email, null)).andExpect(jsonPath("$.error.code").value("EMAIL_EXISTS"));

        // Logging in as the member proves the login exists, and the member sees the job the owner
        // drafted.
        String memberToken = login(email, "Welcome#2026");
        send(get("/company/jobs"), memberToken, null).andExpect(jsonPath("$.data.content[0].title").value("Owner's Job"));

        send(get("/company/team"), token, null).andExpect(jsonPath("$.data.content[0].email").value(email));
        String newEmail = "renamed-" + email;
        // The replace is case-sensitive, so only the designation Recruiter changes and the role
        // RECRUITER stays as it is.
        send(put("/company/team/" + memberId), token, member(newEmail, null).replace("Recruiter", "Lead Recruiter"))
                .andExpect(jsonPath("$.data.designation").value("Lead Recruiter"));
        send(get("/company/team/" + memberId), register("RECRUITMENT_COMPANY"), null).andExpect(status().isNotFound());

        // Resetting returns a 12-character temporary password, and logging in with it under the
        // new email shows the email change also reached the login.
        String temporary = data(send(post("/company/team/" + memberId + "/reset-password"), token, null))
                .get("tempPassword").asText();
        assertThat(temporary).hasSize(12);
        assertThat(login(newEmail, temporary)).isNotBlank();

        send(delete("/company/team/" + memberId), token, null).andExpect(status().isOk());
        // After the member is deleted, login answers 403, which RestClient raises as
        // HttpClientErrorException.Forbidden.
        assertThatThrownBy(() -> login(newEmail, temporary)).isInstanceOf(HttpClientErrorException.Forbidden.class);
        send(get("/company/team/" + memberId), token, null).andExpect(status().isNotFound());
    }

    @Test
    void jobsAreDraftedPublishedUpdatedListedByFilterAndCounted() throws Exception {
        String token = owner();
        // A title of one space is rejected.
        send(post("/company/jobs/draft"), token, job(" ", null, "Pune", null)).andExpect(status().isBadRequest());
        String draft = data(send(post("/company/jobs/draft"), token, job("Data Engineer", null, "Pune", null)))
                .get("id").asText();
        send(post("/company/jobs/publish"), token, job("Backend Engineer", null, "Bengaluru", null))
                .andExpect(jsonPath("$.data.status").value("PUBLISHED"))
                .andExpect(jsonPath("$.data.skills[0].name").value("Java"))
                .andExpect(jsonPath("$.data.benefits[1]").value("ESOP"));
        // Changing the experience range from 1-6 to 8-12 gives the two jobs ranges the expMin and
        // expMax filters below can tell apart.
        send(put("/company/jobs/" + draft), token, job("Senior Data Engineer", null, "Pune", null)
                .replace("\"experienceMinYears\":1,\"experienceMaxYears\":6", "\"experienceMinYears\":8,\"experienceMaxYears\":12"))
                .andExpect(jsonPath("$.data.title").value("Senior Data Engineer"))
                .andExpect(jsonPath("$.data.status").value("DRAFT"));
        send(get("/company/jobs/" + draft), register("RECRUITMENT_COMPANY"), null).andExpect(status().isNotFound());

        // status accepts lowercase, location and function match partial text, function matching
        // roleCategory, which job() sets equal to the title.
        assertThat(titles(send(get("/company/jobs").param("status", "draft"), token, null))).containsExactly("Senior Data Engineer");
        assertThat(titles(send(get("/company/jobs").param("location", "beng"), token, null))).containsExactly("Backend Engineer");
        assertThat(titles(send(get("/company/jobs").param("function", "back"), token, null))).containsExactly("Backend Engineer");
        // With ranges 1-6 and 8-12, expMax=5 keeps only the 1-6 job and expMin=7 only the 8-12
        // job.
        assertThat(titles(send(get("/company/jobs").param("expMax", "5"), token, null))).containsExactly("Backend Engineer");
        assertThat(titles(send(get("/company/jobs").param("expMin", "7"), token, null))).containsExactly("Senior Data Engineer");
        // Two jobs in total, one of them a draft.
        send(get("/company/jobs/counts"), token, null).andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.drafts").value(1));

        // Publishing the draft brings the published count to 2.
        send(post("/company/jobs/" + draft + "/publish"), token, null).andExpect(jsonPath("$.data.status").value("PUBLISHED"));
        send(get("/company/jobs/counts"), token, null).andExpect(jsonPath("$.data.published").value(2));
    }

    @Test
    void candidatesApplyAndTheRecruiterSeesTheirSummariesCountsAndFunnel() throws Exception {
        String token = owner();
        String published = data(send(post("/company/jobs/publish"), token, job("Backend Engineer", null, "Bengaluru", null)))
                .get("id").asText();
        String draft = data(send(post("/company/jobs/draft"), token, job("Draft Job", null, "Pune", null))).get("id").asText();
        // The candidate profile is built in candidate-api, so the application can later show the
        // candidate's name.
        String candidate = candidateWithProfile("Asha Rao", "Bengaluru", List.of("Java"));

        // A repeat apply gives ALREADY_APPLIED, a draft job gives JOB_NOT_OPEN, and a company
        // token gives INVALID_ACCOUNT_TYPE.
        send(post("/company/jobs/" + published + "/apply"), candidate, null).andExpect(status().isOk());
        send(post("/company/jobs/" + published + "/apply"), candidate, null)
                .andExpect(jsonPath("$.error.code").value("ALREADY_APPLIED"));
        send(post("/company/jobs/" + draft + "/apply"), candidate, null).andExpect(jsonPath("$.error.code").value("JOB_NOT_OPEN"));
        send(post("/company/jobs/" + published + "/apply"), token, null)
                .andExpect(jsonPath("$.error.code").value("INVALID_ACCOUNT_TYPE"));

        // The listed application carries the candidate's full name, fetched from candidate-api.
        JsonNode application = data(send(get("/company/jobs/" + published + "/applications"), token, null))
                .get("content").get(0);
        assertThat(application.get("status").asText()).isEqualTo("APPLIED");
        assertThat(application.get("candidate").get("fullName").asText()).isEqualTo("Asha Rao");
        String path = "/company/jobs/" + published + "/applications/" + application.get("id").asText() + "/status";
        // Lowercase shortlisted is accepted and stored as SHORTLISTED, while HIRED is refused with
        // INVALID_STATUS.
        send(patch(path), token, "{\"status\":\"shortlisted\"}").andExpect(jsonPath("$.data.status").value("SHORTLISTED"));
        send(patch(path), token, "{\"status\":\"HIRED\"}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.code").value("INVALID_STATUS"));

        send(get("/company/jobs/" + published + "/applications/counts"), token, null)
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.shortlisted").value(1));
        // total counts both jobs, while activeJobs lists only the published one with its single
        // shortlisted application.
        send(get("/company/jobs/dashboard"), token, null)
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.activeJobs.length()").value(1))
                .andExpect(jsonPath("$.data.activeJobs[0].applications").value(1))
                .andExpect(jsonPath("$.data.activeJobs[0].shortlisted").value(1));
    }

    @Test
    void recommendationsRankCandidatesWithTheMandatorySkillsFirst() throws Exception {
        String token = owner();
        // job() requires Java and PostgreSQL as mandatory and Kafka as optional, three skills in
        // all.
        String jobId = data(send(post("/company/jobs/publish"), token, job("Backend Engineer", null, "Bengaluru", null)))
                .get("id").asText();
        // One candidate has only the optional Kafka, the other both mandatory skills.
        String without = userId(candidateWithProfile("Without Skills", "Bengaluru", List.of("Kafka")));
        String with = userId(candidateWithProfile("With Skills", "Bengaluru", List.of("Java", "PostgreSQL")));

        JsonNode ranked = data(send(get("/company/jobs/" + jobId + "/recommendations").param("limit", "100"), token, null));
        // Assumes each ranked entry has one userId, so list positions line up with array indexes.
        List<String> order = ranked.findValuesAsText("userId");
        assertThat(order).contains(with, without);
        assertThat(order.indexOf(with)).isLessThan(order.indexOf(without));
        JsonNode best = ranked.get(order.indexOf(with));
        // The stronger candidate matches 2 of the 3 required skills and must score higher and rank
        // earlier.
        assertThat(best.get("skillsMatched").asInt()).isEqualTo(2);
        assertThat(best.get("skillsRequired").asInt()).isEqualTo(3);
        assertThat(best.get("score").asInt()).isGreaterThan(ranked.get(order.indexOf(without)).get("score").asInt());
    }

    @Test
    void schedulerExpiresPublishedJobsPastTheirExpiryOnly() throws Exception {
        String token = owner();
        // A job already past expiry can still be published; the other expires tomorrow.
        String overdue = data(send(post("/company/jobs/publish"), token,
                job("Overdue", null, "Pune", LocalDate.now().minusDays(1)))).get("id").asText();
        String current = data(send(post("/company/jobs/publish"), token,
                job("Current", null, "Pune", LocalDate.now().plusDays(1)))).get("id").asText();

        // Calls the scheduled method directly instead of waiting for its schedule.
        jobExpiryScheduler.expireOverdueJobs();

        // Only the job whose expiry date has passed becomes EXPIRED.
        send(get("/company/jobs/" + overdue), token, null).andExpect(jsonPath("$.data.status").value("EXPIRED"));
        send(get("/company/jobs/" + current), token, null).andExpect(jsonPath("$.data.status").value("PUBLISHED"));
    }

    private String owner() throws Exception {
        // Registers a company and saves its full profile before handing back the token.
        String token = register("RECRUITMENT_COMPANY");
        send(put("/company/profile"), token, PROFILE).andExpect(status().isOk());
        return token;
    }

    /** A submitted candidate profile in candidate-api with the given location and skills; answers the token. */
    private static String candidateWithProfile(String fullName, String location, List<String> skills) {
        // Static because it uses only RestClient calls, going straight to candidate-api rather
        // than through MockMvc.
        String token = register("CANDIDATE");
        call(candidates, HttpMethod.PUT, "/profile/basic-info", token,
                "{\"fullName\":\"" + fullName + "\",\"currentLocation\":\"" + location + "\"}");
        call(candidates, HttpMethod.POST, "/profile/educations", token,
                "{\"degree\":\"B.Tech / B.E.\",\"institution\":\"IIT Madras\"}");
        // Each listed skill is added at ADVANCED level before the profile is submitted.
        skills.forEach(skill -> call(candidates, HttpMethod.POST, "/profile/skills", token,
                "{\"skillName\":\"" + skill + "\",\"proficiencyLevel\":\"ADVANCED\"}"));
        call(candidates, HttpMethod.POST, "/profile/submit", token, null);
        return token;
    }

    private static String register(String accountType) {
        // A random email makes every registration a new user; the two password fields match.
        String body = "{\"accountType\":\"" + accountType + "\",\"fullName\":\"Test User\",\"email\":\""
                + UUID.randomUUID() + "@b.test\",\"password\":\"Secret#123\",\"confirmPassword\":\"Secret#123\"}";
        // The access token is read from the data envelope of the register response.
        return call(users, HttpMethod.POST, "/auth/register", null, body).get("accessToken").asText();
    }

    private static String login(String email, String password) {
        // Always logs in as a recruitment company, which is the account type team members use.
        return call(users, HttpMethod.POST, "/auth/login", null, "{\"accountType\":\"RECRUITMENT_COMPANY\",\"email\":\""
                + email + "\",\"password\":\"" + password + "\"}").get("accessToken").asText();
    }

    private static JsonNode call(RestClient client, HttpMethod method, String path, String token, String body) {
        // JSON content type is set even on GET and bodyless calls.
        RestClient.RequestBodySpec request = client.method(method).uri(path).contentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        }
        if (body != null) {
            request.body(body);
        }
        // retrieve throws HttpClientErrorException on 4xx answers, so a failed call surfaces as an
        // exception; otherwise the data node is returned.
        return request.retrieve().body(JsonNode.class).get("data");
    }

    private String userId(String token) {
        // Looks up the user's id in users-api, as ranked recommendations are keyed by userId.
        return call(users, HttpMethod.GET, "/users/me", token, null).get("id").asText();
    }

    private static String client(String name) {
        return "{\"clientName\":\"" + name + "\",\"industry\":\"IT\",\"headquarters\":\"Bengaluru\",\"country\":\"India\","
                + "\"contactName\":\"Bill\",\"email\":\"bill@client.test\",\"phone\":\"12345\","
                + "\"billingEmail\":\"billing@client.test\",\"accountManager\":\"Meera\"}";
    }

    // The tempPassword field is left out entirely when null.
    private static String member(String email, String tempPassword) {
        return "{\"fullName\":\"Neha Member\",\"email\":\"" + email + "\",\"designation\":\"Recruiter\","
                + "\"role\":\"RECRUITER\",\"permissions\":\"FULL\""
                + (tempPassword == null ? "" : ",\"tempPassword\":\"" + tempPassword + "\"") + "}";
    }

    private static String job(String title, String clientId, String location, LocalDate expiry) {
        // A null clientId or expiry is written as a JSON null literal rather than a quoted string;
        // the title also serves as roleCategory.
        return "{\"details\":{\"title\":\"" + title + "\",\"clientId\":" + (clientId == null ? "null" : "\"" + clientId + "\"")
                + ",\"roleCategory\":\"" + title + "\",\"openings\":2,\"workplaceLocation\":\"" + location + "\","
                + "\"experienceMinYears\":1,\"experienceMaxYears\":6,\"educationQualification\":\"B.Tech\","
                + "\"jobExpiry\":" + (expiry == null ? "null" : "\"" + expiry + "\"") + "},"
                + "\"requirements\":{\"skills\":[{\"name\":\"Java\",\"mandatory\":true},"
                + "{\"name\":\"PostgreSQL\",\"mandatory\":true},{\"name\":\"Kafka\",\"mandatory\":false}]},"
                + "\"compensation\":{\"currency\":\"INR\",\"benefits\":[\"Health\",\"ESOP\"]}}";
    }

    private List<String> titles(ResultActions result) throws Exception {
        // Collects every title in the page content, in order.
        return data(result).get("content").findValuesAsText("title");
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String token, String body) throws Exception {
        // Always adds the bearer header; content type and body only when a body is given.
        request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mockMvc.perform(request);
    }

    private JsonNode data(ResultActions result) throws Exception {
        // Returns the data node of the envelope, or null if the response has none.
        return objectMapper.readTree(result.andReturn().getResponse().getContentAsString()).get("data");
    }
}
