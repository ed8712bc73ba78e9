-- Every table carries the base columns of AbstractBaseEntity: id, sys_created, sys_updated, sys_status, sys_ssn.

CREATE TABLE IF NOT EXISTS device (
    id          BIGSERIAL PRIMARY KEY,
    sys_created TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_updated TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_status  VARCHAR(1)  NOT NULL DEFAULT 'A',
    sys_ssn     BIGINT      NOT NULL DEFAULT 1,
    name        VARCHAR     NOT NULL,
    type        VARCHAR     NOT NULL,
    number      INTEGER     NOT NULL UNIQUE,
    params      JSONB
);

CREATE TABLE IF NOT EXISTS registry (
    id          BIGSERIAL PRIMARY KEY,
    sys_created TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_updated TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_status  VARCHAR(1)  NOT NULL DEFAULT 'A',
    sys_ssn     BIGINT      NOT NULL DEFAULT 1,
    last_name   VARCHAR     NOT NULL,
    first_name  VARCHAR     NOT NULL,
    middle_name VARCHAR,
    supplier    VARCHAR     NOT NULL,
    ext_id      VARCHAR     NOT NULL UNIQUE,
    params      JSONB
);

CREATE TABLE IF NOT EXISTS template (
    id          BIGSERIAL PRIMARY KEY,
    sys_created TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_updated TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_status  VARCHAR(1)  NOT NULL DEFAULT 'A',
    sys_ssn     BIGINT      NOT NULL DEFAULT 1,
    registry_id BIGINT      NOT NULL REFERENCES registry (id) ON DELETE CASCADE,
    template    BYTEA,
    bio         BYTEA,
    vendor      VARCHAR,
    modality    VARCHAR,
    supplier    VARCHAR
);

CREATE TABLE IF NOT EXISTS ident_log (
    id                 BIGSERIAL PRIMARY KEY,
    sys_created        TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_updated        TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_status         VARCHAR(1)  NOT NULL DEFAULT 'A',
    sys_ssn            BIGINT      NOT NULL DEFAULT 1,
    device_id          BIGINT REFERENCES device (id) ON DELETE SET NULL,
    source_template_id BIGINT REFERENCES template (id) ON DELETE SET NULL,
    template           BYTEA,
    bio                BYTEA,
    modality           VARCHAR,
    score              DOUBLE PRECISION,
    success            BOOLEAN     NOT NULL,
    error_message      VARCHAR,
    params             JSONB
);

CREATE TABLE IF NOT EXISTS settings (
    id          BIGSERIAL PRIMARY KEY,
    sys_created TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_updated TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_status  VARCHAR(1)  NOT NULL DEFAULT 'A',
    sys_ssn     BIGINT      NOT NULL DEFAULT 1,
    code        VARCHAR     NOT NULL UNIQUE,
    type        VARCHAR,
    value       VARCHAR,
    description VARCHAR
);

CREATE TABLE IF NOT EXISTS users (
    id          BIGSERIAL PRIMARY KEY,
    sys_created TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_updated TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_status  VARCHAR(1)  NOT NULL DEFAULT 'A',
    sys_ssn     BIGINT      NOT NULL DEFAULT 1,
    login       VARCHAR     NOT NULL UNIQUE,
    password    VARCHAR,
    roles       JSONB,
    type        VARCHAR     NOT NULL
);

CREATE TABLE IF NOT EXISTS stage (
    id           BIGSERIAL PRIMARY KEY,
    sys_created  TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_updated  TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_status   VARCHAR(1)  NOT NULL DEFAULT 'A',
    sys_ssn      BIGINT      NOT NULL DEFAULT 1,
    external_id  VARCHAR,
    project_name VARCHAR,
    error        VARCHAR
);

CREATE TABLE IF NOT EXISTS stage_vector (
    id          BIGSERIAL PRIMARY KEY,
    sys_created TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_updated TIMESTAMPTZ NOT NULL DEFAULT now(),
    sys_status  VARCHAR(1)  NOT NULL DEFAULT 'A',
    sys_ssn     BIGINT      NOT NULL DEFAULT 1,
    stage_id    BIGINT      NOT NULL REFERENCES stage (id) ON DELETE CASCADE,
    vendor      VARCHAR,
    modality    VARCHAR,
    data        BYTEA,
    error       VARCHAR
);

-- Operator admin (password admin) and the subsystems that take tokens for the public API
INSERT INTO users (login, password, roles, type) VALUES
    ('admin', '{bcrypt}$2a$10$DdGq3kmlqirhTABBJEFHP.x6118aXP1fjwzczEdWQQxSIjtCa.5Nu', '["ADMIN"]', 'USER'),
    ('ebs', NULL, '["SUBSYSTEM"]', 'SUBSYSTEM'),
    ('norvix', NULL, '["SUBSYSTEM"]', 'SUBSYSTEM')
ON CONFLICT (login) DO NOTHING;
