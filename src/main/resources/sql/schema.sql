-- Tablas del modo base de datos (PostgreSQL): la cuenta Eloqua/Infobip, sus campanas, la lista de
-- contactos de cada campana y un despacho por contacto.
CREATE TABLE IF NOT EXISTS account (
	id_account SERIAL PRIMARY KEY,
	name VARCHAR(100) NOT NULL UNIQUE,
	eloqua_url VARCHAR(255) NOT NULL,
	eloqua_username VARCHAR(100) NOT NULL,
	eloqua_password VARCHAR(100) NOT NULL,
	infobip_username VARCHAR(100) NOT NULL,
	infobip_password VARCHAR(100) NOT NULL,
	infobip_url VARCHAR(255) NOT NULL,
	infobip_url_review VARCHAR(255) NOT NULL,
	param_sms_text VARCHAR(100),
	param_sms_text_format VARCHAR(100),
	param_timestamp VARCHAR(100),
	param_sms_message_id VARCHAR(100),
	param_sms_status VARCHAR(100),
	param_log_message VARCHAR(100),
	param_log_date VARCHAR(100),
	send_sms_delete_contact BOOLEAN NOT NULL DEFAULT FALSE,
	log_path VARCHAR(255) NOT NULL,
	log_csv_file_name VARCHAR(100) NOT NULL
);

-- id_campaign es el id de la campana en Eloqua
CREATE TABLE IF NOT EXISTS campaign (
	id_campaign INTEGER PRIMARY KEY,
	name VARCHAR(255) NOT NULL,
	smstext TEXT,
	id_account INTEGER NOT NULL REFERENCES account
);

-- search_type es el nombre de ProcessTypeEntity.EloquaType; eloqua_id, el id de la lista en Eloqua
CREATE TABLE IF NOT EXISTS contact_list (
	id_contact_list SERIAL PRIMARY KEY,
	id_campaign INTEGER NOT NULL REFERENCES campaign,
	search_type VARCHAR(20) NOT NULL DEFAULT 'CONTACT_LIST',
	name VARCHAR(255) NOT NULL,
	eloqua_id INTEGER
);

CREATE TABLE IF NOT EXISTS object_dispatch (
	id_object_dispatch SERIAL PRIMARY KEY,
	id_contact_list INTEGER REFERENCES contact_list,
	timestamp TIMESTAMP,
	datetime_review TIMESTAMP,
	external_destination_id VARCHAR(50),
	external_service_type VARCHAR(50),
	id_external_service_type VARCHAR(100),
	external_id INTEGER,
	destination VARCHAR(20),
	text TEXT,
	log TEXT,
	status VARCHAR(50)
);
