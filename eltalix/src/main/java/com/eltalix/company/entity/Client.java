/*
 * JPA mapping of a client company record in the clients table, tied to a company id and a user id
 * through plain columns. A single row groups organisation details, a primary contact, billing
 * contact details and an address. Rows are soft-deleted: a deleted flag and a deletion time are
 * kept instead of removing the row. A newly constructed client starts with status ACTIVE.
 */
package com.eltalix.company.entity;

import com.eltalix.company.enums.ClientStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.time.Instant;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "clients")
public class Client extends BaseEntity {

    @Column(name = "company_id", nullable = false)
    private UUID companyId;

    @Column(name = "user_id", nullable = false)
    private UUID userId;

    @Column(name = "client_name", nullable = false, length = 200)
    private String clientName;

    @Column(name = "website", length = 300)
    private String website;

    @Column(name = "industry", nullable = false, length = 100)
    private String industry;

    @Column(name = "company_size", length = 50)
    private String companySize;

    @Column(name = "company_type", length = 80)
    private String companyType;

    @Column(name = "annual_revenue", length = 50)
    private String annualRevenue;

    @Column(name = "headquarters", nullable = false, length = 200)
    private String headquarters;

    @Column(name = "country", nullable = false, length = 100)
    private String country;

    @Column(name = "time_zone", length = 100)
    private String timeZone;

    @Column(name = "contact_name", nullable = false, length = 150)
    private String contactName;

    @Column(name = "email", nullable = false, length = 150)
    private String email;

    /**
     * The dialling code is stored apart from the number, up to eight characters, for both the
     * contact and billing phones.
     */
    @Column(name = "country_code", length = 8)
    private String countryCode;

    @Column(name = "phone", nullable = false, length = 20)
    private String phone;

    @Column(name = "designation", length = 100)
    private String designation;

    @Column(name = "department", length = 80)
    private String department;

    @Column(name = "linkedin", length = 300)
    private String linkedin;

    @Column(name = "billing_email", nullable = false, length = 150)
    private String billingEmail;

    @Column(name = "billing_country_code", length = 8)
    private String billingCountryCode;

    @Column(name = "billing_phone", length = 20)
    private String billingPhone;

    @Column(name = "billing_address", length = 300)
    private String billingAddress;

    @Column(name = "city", length = 100)
    private String city;

    @Column(name = "state", length = 100)
    private String state;

    @Column(name = "postal_code", length = 20)
    private String postalCode;

    @Column(name = "account_manager", length = 150)
    private String accountManager;

    /**
     * Stored as the enum name. The ACTIVE default applies only to newly constructed objects; rows
     * loaded from the database keep their stored value.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false, length = 20)
    private ClientStatus status = ClientStatus.ACTIVE;

    /**
     * Soft-delete marker, paired with the nullable deletedAt time; entity callbacks set neither,
     * so both are set by whoever marks the row deleted.
     */
    @Column(name = "deleted", nullable = false)
    private boolean deleted;

    @Column(name = "deleted_at")
    private Instant deletedAt;
}
