-- The profiling results, created when missing: plain SQL for PostgreSQL and H2.
CREATE TABLE IF NOT EXISTS profiler_run (
	run_id BIGINT PRIMARY KEY,
	job_uuid VARCHAR(64),
	job_name VARCHAR,
	start_time TIMESTAMP,
	end_time TIMESTAMP,
	run_result VARCHAR(16),
	error_message VARCHAR
);
CREATE TABLE IF NOT EXISTS profiler_scalar_result (
	run_id BIGINT NOT NULL REFERENCES profiler_run (run_id),
	field_index INTEGER NOT NULL,
	field_name VARCHAR NOT NULL,
	function_name VARCHAR NOT NULL,
	result_value VARCHAR
);
CREATE TABLE IF NOT EXISTS profiler_histogram (
	run_id BIGINT NOT NULL REFERENCES profiler_run (run_id),
	field_index INTEGER NOT NULL,
	field_name VARCHAR NOT NULL,
	function_name VARCHAR NOT NULL,
	rank_no INTEGER NOT NULL,
	value_text VARCHAR,
	frequency BIGINT NOT NULL
);
