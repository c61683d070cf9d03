-- Demo rows for a local run (after src/main/resources/sql/schema.sql): empties the tables, then one
-- account pointing at the stand-ins (Eloqua on 8081, Infobip on 8082), one campaign with its list.
TRUNCATE object_dispatch, contact_list, campaign, account RESTART IDENTITY CASCADE;

INSERT INTO account (name, eloqua_url, eloqua_username, eloqua_password, infobip_username, infobip_password, infobip_url,
	infobip_url_review, param_sms_text, param_sms_text_format, param_timestamp, param_sms_message_id, param_sms_status,
	param_log_message, param_log_date, send_sms_delete_contact, log_path, log_csv_file_name)
VALUES ('Demo', 'http://localhost:8081', 'usuario', 'clave', 'infobip', 'clave', 'http://localhost:8082/sms/1/text/single',
	'http://localhost:8082/sms/1/logs?messageId=', 'SMS_Texto', 'SMS_Formato', 'SMS_Fecha', 'SMS_MessageId', 'SMS_Estado',
	'SMS_Log', 'SMS_LogFecha', FALSE, '/tmp', 'ELOQUA_SMS_DB_');

INSERT INTO campaign (id_campaign, name, smstext, id_account)
SELECT 30, 'CampanaDemo', 'Hola {name} {lastName}, tenemos una oferta para ti', id_account FROM account WHERE name = 'Demo';

INSERT INTO contact_list (id_campaign, name, eloqua_id) VALUES (30, 'ListaDemo', 10);
