/*
 * Drives the candidate API end to end through MockMvc with the candidate and test profiles,
 * minting bearer tokens directly from JwtTokenService instead of registering users. Each test
 * makes fresh candidates from random user ids, so tests sharing one application context do not
 * touch each other's profiles. The send helper attaches the token and optional JSON body to every
 * request, and data unwraps the data field of the response envelope for assertions.
 */
package com.eltalix.candidate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.eltalix.candidate.repository.CandidateSkillRepository;
import com.eltalix.core.security.JwtTokenService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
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
@ActiveProfiles({"candidate", "test"})
class CandidateApiTest {

    // Request bodies reused by several tests; EDUCATION's degree is the one the pool test later
    // expects to see listed.
    private static final String EDUCATION = "{\"degree\":\"B.Tech / B.E.\",\"institution\":\"IIT Madras\",\"yearOfPassing\":\"2018\"}";
    private static final String SKILL = "{\"skillName\":\"Java\",\"proficiencyLevel\":\"EXPERT\",\"experienceYears\":6}";

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ObjectMapper objectMapper;
    @Autowired
    JwtTokenService jwtTokenService;
    @Autowired
    CandidateSkillRepository candidateSkillRepository;

    @Test
    void healthMasterDataAndSkillCatalogArePublic() throws Exception {
        mockMvc.perform(get("/health")).andExpect(status().isOk());
        mockMvc.perform(get("/v3/api-docs")).andExpect(status().isOk());
        // Master degree data is expected in a fixed order, with the 10th-grade entry at index 0
        // and Ph.D at index 11.
        mockMvc.perform(get("/master/degrees")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[0].name").value("Secondary School (10th)"))
                .andExpect(jsonPath("$.data[11].name").value("Ph.D"));
        mockMvc.perform(get("/master/education-types")).andExpect(jsonPath("$.data[0].name").value("Full Time"));
        mockMvc.perform(get("/master/employment-types")).andExpect(jsonPath("$.data[0].name").value("FULL_TIME"));

        String token = candidate();
        // A skill added by any candidate is expected to appear in the public catalogue, and the
        // lowercase query catalogue still finds Catalogue Skill.
        send(post("/profile/skills"), token, "{\"skillName\":\"Catalogue Skill\",\"proficiencyLevel\":\"BEGINNER\"}");
        mockMvc.perform(get("/skills").param("q", "catalogue")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[0].name").value("Catalogue Skill"));
        mockMvc.perform(get("/skills")).andExpect(jsonPath("$.data[*].name", Matchers.hasItem("Catalogue Skill")));
    }

    @Test
    void profileIsMadeOnFirstCallForCandidatesOnlyAndTakesBasicInfo() throws Exception {
        String token = candidate();
        // The first GET creates the profile as DRAFT with strength 10; adding a name and location
        // raises it to 35.
        send(get("/profile"), token, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.profileStatus").value("DRAFT"))
                .andExpect(jsonPath("$.data.profileStrength").value(10));
        send(put("/profile/basic-info"), token, "{\"fullName\":\"Asha Rao\",\"currentLocation\":\"Bengaluru\"}")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.fullName").value("Asha Rao"))
                .andExpect(jsonPath("$.data.profileStrength").value(35));

        // A token with a company account type is signed directly, and the API answers 400
        // INVALID_ACCOUNT_TYPE rather than 403, while a request with no token at all is refused
        // with 403.
        String company = jwtTokenService.createAccessToken(UUID.randomUUID(), "hr@acme.test", "RECRUITMENT_COMPANY",
                List.of("ROLE_RECRUITMENT_COMPANY"));
        send(get("/profile"), company, null).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.code").value("INVALID_ACCOUNT_TYPE"));
        mockMvc.perform(get("/profile")).andExpect(status().isForbidden());
    }

    @Test
    void educationsAreAddedUpdatedDeletedAndKeptFromOtherCandidates() throws Exception {
        String token = candidate();
        String other = candidate();
        // Giving the second candidate a profile first means the later 404s on its update and
        // delete come from the education belonging to someone else.
        send(get("/profile"), other, null);
        send(post("/profile/educations"), token, EDUCATION).andExpect(status().isOk());
        JsonNode educations = data(send(post("/profile/educations"), token,
                "{\"degree\":\"M.Tech / M.E.\",\"institution\":\"IISc\"}")).get("educations");
        assertThat(educations).hasSize(2);
        // The education added last comes back at index 0, which is why id is taken from the first
        // entry.
        assertThat(educations.get(0).get("degree").asText()).isEqualTo("M.Tech / M.E.");
        String id = educations.get(0).get("id").asText();

        // A degree of one space is rejected and the error is reported under the field name degree.
        send(post("/profile/educations"), token, "{\"degree\":\" \",\"institution\":\"X\"}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.validationErrors.degree").exists());
        send(put("/profile/educations/" + id), other, EDUCATION).andExpect(status().isNotFound());
        send(delete("/profile/educations/" + id), other, null).andExpect(status().isNotFound());
        send(put("/profile/educations/" + id), token, "{\"degree\":\"M.Tech / M.E.\",\"institution\":\"IISc Bangalore\"}")
                .andExpect(jsonPath("$.data.educations[0].institution").value("IISc Bangalore"));
        send(delete("/profile/educations/" + id), token, null).andExpect(jsonPath("$.data.educations.length()").value(1));
    }

    @Test
    void workExperiencesCarryProjectsAndSetTheCurrentRole() throws Exception {
        String token = candidate();
        // From 2010-07-01 to 2020-07-01 is exactly ten years, so the total is 10.0.
        send(post("/profile/work-experiences"), token, "{\"companyName\":\"Infosys\",\"jobTitle\":\"Engineer\","
                + "\"employmentType\":\"FULL_TIME\",\"startDate\":\"2010-07-01\",\"endDate\":\"2020-07-01\"}")
                .andExpect(jsonPath("$.data.totalExperienceYears").value(10.0));
        JsonNode profile = data(send(post("/profile/work-experiences"), token, "{\"companyName\":\"Flipkart\","
                + "\"jobTitle\":\"Backend Engineer\",\"employmentType\":\"FULL_TIME\",\"startDate\":\"2020-07-01\","
                + "\"currentlyWorking\":true,\"projects\":[{\"projectName\":\"Checkout\"},{\"projectName\":\"Search\"}]}"));
        assertThat(profile.get("currentRole").asText()).isEqualTo("Backend Engineer");
        assertThat(profile.get("totalExperienceYears").decimalValue()).isGreaterThan(BigDecimal.TEN);
        JsonNode current = profile.get("workExperiences").get(0);
        assertThat(current.get("projects")).hasSize(2);

        // Moving the current job's start two years earlier, from 2020-07-01 to 2018-07-01, must
        // raise the total by exactly 2, and the project list is replaced, leaving only Payments.
        send(put("/profile/work-experiences/" + current.get("id").asText()), token, "{\"companyName\":\"Flipkart\","
                + "\"jobTitle\":\"Staff Engineer\",\"employmentType\":\"FULL_TIME\",\"startDate\":\"2018-07-01\","
                + "\"currentlyWorking\":true,\"projects\":[{\"projectName\":\"Payments\"}]}")
                .andExpect(jsonPath("$.data.currentRole").value("Staff Engineer"))
                .andExpect(jsonPath("$.data.totalExperienceYears")
                        .value(profile.get("totalExperienceYears").decimalValue().add(BigDecimal.valueOf(2)).doubleValue()))
                .andExpect(jsonPath("$.data.workExperiences[0].projects.length()").value(1))
                .andExpect(jsonPath("$.data.workExperiences[0].projects[0].projectName").value("Payments"));
        // Deleting the current job drops the total back to the ten years of the finished job.
        send(delete("/profile/work-experiences/" + current.get("id").asText()), token, null)
                .andExpect(jsonPath("$.data.workExperiences.length()").value(1))
                .andExpect(jsonPath("$.data.totalExperienceYears").value(10.0));
    }

    @Test
    void skillAddedTwiceStaysOneRowAndSubmitNeedsASkill() throws Exception {
        String token = candidate();
        // Submitting with no skill fails with PROFILE_INCOMPLETE.
        send(post("/profile/submit"), token, null).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.code").value("PROFILE_INCOMPLETE"));

        send(post("/profile/skills"), token, SKILL).andExpect(status().isOk());
        // " java " is expected to match the existing Java skill, so the repository still holds one
        // row and its level becomes ADVANCED.
        JsonNode profile = data(send(post("/profile/skills"), token,
                "{\"skillName\":\" java \",\"proficiencyLevel\":\"ADVANCED\"}"));
        assertThat(profile.get("skills")).hasSize(1);
        assertThat(profile.get("skills").get(0).get("proficiencyLevel").asText()).isEqualTo("ADVANCED");
        assertThat(candidateSkillRepository.findByCandidateId(UUID.fromString(profile.get("profileId").asText()))).hasSize(1);

        // Go is found by name among the returned skills, since its position in the list is not
        // fixed.
        String skillId = data(send(post("/profile/skills"), token, "{\"skillName\":\"Go\",\"proficiencyLevel\":\"BEGINNER\"}"))
                .get("skills").findParents("skillName").stream().filter(skill -> skill.get("skillName").asText().equals("Go"))
                .findFirst().orElseThrow().get("id").asText();
        send(put("/profile/skills/" + skillId), token, "{\"skillName\":\" Go \",\"proficiencyLevel\":\"INTERMEDIATE\"}")
                .andExpect(status().isOk());
        // A fresh candidate's token gets 404 on another candidate's skill id.
        send(delete("/profile/skills/" + skillId), candidate(), null).andExpect(status().isNotFound());
        send(delete("/profile/skills/" + skillId), token, null).andExpect(jsonPath("$.data.skills.length()").value(1));

        // After Go is removed only Java remains, which is enough for the submit to succeed and
        // report strength 100.
        send(post("/profile/submit"), token, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.profileStatus").value("SUBMITTED"))
                .andExpect(jsonPath("$.data.profileStrength").value(100));
    }

    @Test
    void certificationsAreAddedUpdatedAndDeleted() throws Exception {
        String token = candidate();
        // The id of the only certification is taken right after the first add.
        String id = data(send(post("/profile/certifications"), token,
                "{\"certificationName\":\"CKA\",\"issuingInstitution\":\"CNCF\",\"passedYear\":2023}"))
                .get("certifications").get(0).get("id").asText();
        send(post("/profile/certifications"), token,
                "{\"certificationName\":\"AWS SAA\",\"issuingInstitution\":\"Amazon\",\"passedYear\":2021}");
        // After renaming CKA to CKAD there are still two entries, with CKAD at index 0; deleting
        // it leaves AWS SAA first.
        send(put("/profile/certifications/" + id), token,
                "{\"certificationName\":\"CKAD\",\"issuingInstitution\":\"CNCF\",\"passedYear\":2024}")
                .andExpect(jsonPath("$.data.certifications[0].certificationName").value("CKAD"))
                .andExpect(jsonPath("$.data.certifications.length()").value(2));
        send(delete("/profile/certifications/" + id), token, null)
                .andExpect(jsonPath("$.data.certifications[0].certificationName").value("AWS SAA"));
    }

    @Test
    void preferencesAreReplacedNotAppended() throws Exception {
        String token = candidate();
        // The preferences list holds one entry per value, 2 roles, 1 employment type and 1 benefit
        // making 4; preferredLocation is a separate field.
        send(put("/profile/preferences"), token, "{\"preferredLocation\":\"Bengaluru\",\"rolePreferences\":[\"Backend\","
                + "\"Platform\"],\"preferredEmploymentTypes\":[\"FULL_TIME\"],\"benefits\":[\"Health\"]}")
                .andExpect(jsonPath("$.data.preferences.length()").value(4));
        // The second PUT replaces the whole set, so only the single Data role is left.
        send(put("/profile/preferences"), token, "{\"preferredLocation\":\"Pune\",\"rolePreferences\":[\"Data\"]}")
                .andExpect(jsonPath("$.data.preferredLocation").value("Pune"))
                .andExpect(jsonPath("$.data.preferences.length()").value(1))
                .andExpect(jsonPath("$.data.preferences[0].value").value("Data"));
    }

    @Test
    void uploadsWithoutBucketAnswerNotConfigured() throws Exception {
        String token = candidate();
        // Creates the profile before uploading, so the 503 below comes from the storage check
        // rather than a missing profile.
        send(get("/profile"), token, null);
        // With the test profiles active the upload is answered 503 with S3_NOT_CONFIGURED.
        mockMvc.perform(multipart("/profile/resume/upload")
                        .file(new MockMultipartFile("file", "cv.pdf", "application/pdf", new byte[]{1, 2, 3}))
                        .header(HttpHeaders.AUTHORIZATION, "Bearer " + token))
                .andExpect(status().isServiceUnavailable())
                .andExpect(jsonPath("$.error.code").value("S3_NOT_CONFIGURED"));
    }

    @Test
    void summaryAndPoolServeRecruitersOnlySubmittedProfiles() throws Exception {
        // A fixed user id is kept so the summary URL can be built from it.
        UUID submittedId = UUID.randomUUID();
        String submitted = token(submittedId);
        send(put("/profile/basic-info"), submitted, "{\"fullName\":\"Pooled Candidate\",\"countryCode\":\"+91\"}");
        send(post("/profile/skills"), submitted, SKILL);
        send(post("/profile/educations"), submitted, EDUCATION);
        send(post("/profile/submit"), submitted, null);
        String draft = candidate();
        send(put("/profile/basic-info"), draft, "{\"fullName\":\"Draft Candidate\"}");

        // Another candidate's token may read a submitted profile's summary, and the profile is
        // reported as verified.
        send(get("/profile/" + submittedId + "/summary"), draft, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.fullName").value("Pooled Candidate"))
                .andExpect(jsonPath("$.data.verified").value(true));
        send(get("/profile/" + UUID.randomUUID() + "/summary"), draft, null).andExpect(status().isNotFound());

        // size=100 gives room for profiles submitted by other tests in the same context, so the
        // pooled candidate lands on the first page.
        JsonNode pool = data(send(get("/profile/pool").param("size", "100"), draft, null)).get("content");
        assertThat(pool.findValuesAsText("fullName")).contains("Pooled Candidate").doesNotContain("Draft Candidate");
        // Picks the pooled entry by name, since other submitted profiles may come before it.
        JsonNode pooled = pool.findParents("fullName").stream()
                .filter(node -> node.get("fullName").asText().equals("Pooled Candidate")).findFirst().orElseThrow();
        assertThat(pooled.get("skills").get(0).asText()).isEqualTo("Java");
        assertThat(pooled.get("educationDegrees").get(0).asText()).isEqualTo("B.Tech / B.E.");
    }

    // Each call gives a new random user id, hence a separate candidate.
    private String candidate() {
        return token(UUID.randomUUID());
    }

    private String token(UUID userId) {
        // Signs the token in-process with the candidate role; the email is derived from the id so
        // it differs for every user.
        return jwtTokenService.createAccessToken(userId, userId + "@b.test", "CANDIDATE", List.of("ROLE_CANDIDATE"));
    }

    // Always sets the bearer header; content type and body are set only when a body is given, so
    // GET and DELETE go out without one.
    private ResultActions send(MockHttpServletRequestBuilder request, String token, String body) throws Exception {
        request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mockMvc.perform(request);
    }

    private JsonNode data(ResultActions result) throws Exception {
        // Returns the data node of the JSON envelope, or null when the response has no data field.
        return objectMapper.readTree(result.andReturn().getResponse().getContentAsString()).get("data");
    }
}
