-- Sample data for the report example: two orgs, two customers, bills in different aging bands
-- as of 2026-06-30, settlements and write-offs after that date, journal, reserve and revenue rows.
CREATE TABLE t_basedata_prop(entity VARCHAR, property VARCHAR, baseentity VARCHAR);
INSERT INTO t_basedata_prop VALUES ('ar_init', 'org', 'bos_org'), ('ar_init', 'startperiod', 'bd_period');

CREATE TABLE bos_org(id BIGINT, number VARCHAR, name VARCHAR);
INSERT INTO bos_org VALUES (1, 'A01', 'North Company'), (2, 'B01', 'South Company');
CREATE TABLE bd_customer(id BIGINT, number VARCHAR, name VARCHAR);
INSERT INTO bd_customer VALUES (101, 'C101', 'Harbor Trading'), (102, 'C102', 'Lakeside Retail');
CREATE TABLE bd_currency(id BIGINT, number VARCHAR, name VARCHAR);
INSERT INTO bd_currency VALUES (1, 'CNY', 'Renminbi'), (2, 'USD', 'US Dollar');
CREATE TABLE bd_period(id BIGINT, number VARCHAR, name VARCHAR, enddate DATE);
INSERT INTO bd_period VALUES (202605, '202605', '2026-05', '2026-05-31'), (202606, '202606', '2026-06', '2026-06-30');
CREATE TABLE ar_policytype(id BIGINT, number VARCHAR, name VARCHAR);
INSERT INTO ar_policytype VALUES (1, 'P01', 'Aging method'), (2, 'P02', 'Individual method');
CREATE TABLE ar_init(id BIGINT, org BIGINT, startperiod BIGINT, isfinishinit BOOLEAN);
INSERT INTO ar_init VALUES (1, 1, 202606, TRUE), (2, 2, 202605, FALSE);
CREATE TABLE bd_biztype(billentity VARCHAR, number VARCHAR, name VARCHAR, isar BOOLEAN);
INSERT INTO bd_biztype VALUES ('ar_finarbill', '1', 'Standard receivable', TRUE), ('ar_settlerecord', 'arself', 'Receivable self settle', TRUE);

CREATE TABLE ar_finarbill(id BIGINT, billno VARCHAR, org BIGINT, asstacttype VARCHAR, asstact BIGINT,
  currency BIGINT, basecurrency BIGINT, billtype BIGINT, billstatus VARCHAR, bizdate DATE, duedate DATE,
  settlestatus VARCHAR, iswrittenoff BOOLEAN, recamount DECIMAL(18,2), reclocalamt DECIMAL(18,2),
  unsettleamount DECIMAL(18,2), unsettlelocalamt DECIMAL(18,2));
INSERT INTO ar_finarbill VALUES
  (1, 'AR-001', 1, 'bd_customer', 101, 1, 1, 1, 'C', '2026-06-10', '2026-07-10', 'partsettle', FALSE, 1000, 1000, 900, 900),
  (2, 'AR-002', 1, 'bd_customer', 101, 1, 1, 1, 'C', '2026-04-20', '2026-05-20', 'partsettle', FALSE, 500, 500, 200, 200),
  (3, 'AR-003', 1, 'bd_customer', 102, 1, 1, 1, 'C', '2026-01-15', '2026-02-15', 'settled', FALSE, 800, 800, 0, 0),
  (4, 'AR-004', 2, 'bd_customer', 102, 2, 1, 1, 'C', '2026-05-20', '2026-06-20', 'unsettle', FALSE, 300, 2100, 300, 2100),
  (5, 'AR-005', 1, 'bd_customer', 101, 1, 1, 1, 'C', '2026-07-02', '2026-08-02', 'unsettle', FALSE, 700, 700, 700, 700),
  (6, 'AR-006', 1, 'bd_customer', 101, 1, 1, 1, 'B', '2026-06-15', '2026-07-15', 'unsettle', FALSE, 250, 250, 250, 250);

CREATE TABLE ar_busbill(id BIGINT, billno VARCHAR, org BIGINT, asstacttype VARCHAR, asstact BIGINT,
  currency BIGINT, basecurrency BIGINT, billtype BIGINT, billstatus VARCHAR, bizdate DATE, duedate DATE,
  isadjust BOOLEAN, iswrittenoff BOOLEAN, amount DECIMAL(18,2), localamt DECIMAL(18,2),
  recamount DECIMAL(18,2), reclocalamt DECIMAL(18,2), unwoffamt DECIMAL(18,2), unwofflocamt DECIMAL(18,2),
  unwoffnotaxamt DECIMAL(18,2), unwoffnotaxlocamt DECIMAL(18,2),
  "entry.e_amount" DECIMAL(18,2), "entry.e_localamt" DECIMAL(18,2), "entry.e_recamount" DECIMAL(18,2),
  "entry.e_reclocalamt" DECIMAL(18,2), "entry.e_srcbillid" BIGINT, "entry.e_mostsrcbusbillid" BIGINT);
INSERT INTO ar_busbill VALUES
  (11, 'BB-001', 1, 'bd_customer', 101, 1, 1, 2, 'C', '2026-06-01', '2026-07-01', FALSE, FALSE, 360, 360, 400, 400, 400, 400, 360, 360, 360, 360, 400, 400, 0, 0),
  (12, 'BB-002', 1, 'bd_customer', 102, 1, 1, 2, 'C', '2026-03-01', '2026-04-01', FALSE, FALSE, 540, 540, 600, 600, 0, 0, 0, 0, 540, 540, 600, 600, 0, 0),
  (13, 'BB-003', 1, 'bd_customer', 102, 1, 1, 2, 'C', '2026-07-03', '2026-07-03', TRUE, FALSE, -540, -540, -600, -600, 0, 0, 0, 0, -540, -540, -600, -600, 12, 0);

CREATE TABLE ar_settlerecord(id BIGINT, billentity VARCHAR, org BIGINT, maincurrency BIGINT, mainasstacttype VARCHAR,
  mainasstact BIGINT, mainbilltype VARCHAR, mainbillid BIGINT, billno VARCHAR, currency BIGINT, bizdate DATE, settledate DATE,
  billstatus VARCHAR, settlerelation VARCHAR, totalsettleamt DECIMAL(18,2), localtotalsettleamt DECIMAL(18,2));
INSERT INTO ar_settlerecord VALUES
  (1, 'ar_finarbill', 1, 1, 'bd_customer', 101, 'arfin_standard', 2, 'SR-AR-002', 1, '2026-07-05', '2026-07-05', 'C', 'arself', 200, 200),
  (2, 'ar_finarbill', 1, 1, 'bd_customer', 102, 'arfin_standard', 3, 'SR-AR-003', 1, '2026-07-10', '2026-07-10', 'C', 'arself', 800, 800),
  (3, 'ar_finarbill', 1, 1, 'bd_customer', 101, 'arfin_standard', 2, 'SR-AR-002', 1, '2026-06-05', '2026-06-05', 'C', 'arself', 100, 100),
  (4, 'ar_receivedbill', 1, 1, 'bd_customer', 101, 'ar_received', 21, 'SR-RE-001', 1, '2026-07-08', '2026-07-08', 'C', 'arself', 150, 150);
CREATE TABLE ap_settlerecord(id BIGINT, org BIGINT, maincurrency BIGINT, settledate DATE, settlerelation VARCHAR,
  "entry.billid" BIGINT, "entry.settleamt" DECIMAL(18,2), "entry.localsettleamt" DECIMAL(18,2),
  "entry.asstacttype" VARCHAR, "entry.billtype" VARCHAR, "entry.e_billentity" VARCHAR);
INSERT INTO ap_settlerecord VALUES (1, 1, 1, '2026-07-15', 'aparsettle', 1, 100, 100, 'bd_customer', 'arfin_standard', 'ar_finarbill');

CREATE TABLE ar_receivedbill(id BIGINT, billno VARCHAR, org BIGINT, asstacttype VARCHAR, asstact BIGINT, currency BIGINT,
  billstatus VARCHAR, bizdate DATE, unsettleamount DECIMAL(18,2), unsettlelocalamt DECIMAL(18,2));
INSERT INTO ar_receivedbill VALUES
  (21, 'RE-001', 1, 'bd_customer', 101, 1, 'C', '2026-06-20', 50, 50),
  (22, 'RE-002', 1, 'bd_customer', 102, 1, 'C', '2026-02-10', 120, 120);
CREATE TABLE cas_recbill(id BIGINT, billno VARCHAR, org BIGINT, asstacttype VARCHAR, asstact BIGINT, currency BIGINT,
  billstatus VARCHAR, bizdate DATE, unsettleamount DECIMAL(18,2), unsettlelocalamt DECIMAL(18,2));
INSERT INTO cas_recbill VALUES (31, 'RC-001', 2, 'bd_customer', 102, 2, 'C', '2026-04-25', 80, 560);

CREATE TABLE ar_journal(id BIGINT, org BIGINT, asstacttype VARCHAR, asstact BIGINT, currency BIGINT, basecurrency BIGINT,
  billstatus VARCHAR, bizdate DATE, sourcebilltype VARCHAR, sourcebillid BIGINT, biztype VARCHAR,
  receivableamt DECIMAL(18,2), localreceivableamt DECIMAL(18,2), estimatedamt DECIMAL(18,2), localestimatedamt DECIMAL(18,2),
  receivedamt DECIMAL(18,2), localreceivedamt DECIMAL(18,2));
INSERT INTO ar_journal VALUES
  (1, 1, 'bd_customer', 101, 1, 1, 'C', '2026-04-20', 'ar_finarbill', 2, 'standard', 500, 500, 0, 0, 0, 0),
  (2, 1, 'bd_customer', 101, 1, 1, 'C', '2026-06-05', 'ar_settlerecord', 3, 'arself', -100, -100, 0, 0, 0, 0),
  (3, 1, 'bd_customer', 101, 1, 1, 'C', '2026-06-10', 'ar_finarbill', 1, 'standard', 1000, 1000, 0, 0, 0, 0),
  (4, 1, 'bd_customer', 102, 1, 1, 'C', '2026-01-15', 'ar_finarbill', 3, 'standard', 800, 800, 0, 0, 0, 0),
  (5, 1, 'bd_customer', 102, 1, 1, 'C', '2026-06-20', 'cas_recbill', 31, 'recsettle', 0, 0, 0, 0, 200, 200),
  (6, 2, 'bd_customer', 102, 2, 1, 'C', '2026-05-20', 'ar_finarbill', 4, 'standard', 300, 2100, 0, 0, 0, 0);

CREATE TABLE ar_baddebtreserve(id BIGINT, org BIGINT, policytype BIGINT, period BIGINT, currency BIGINT,
  accrualscheme BIGINT, accrualrate DECIMAL(18,4), baseamount DECIMAL(18,2), accruedamt DECIMAL(18,2),
  balanceamt DECIMAL(18,2), preaccrualamt DECIMAL(18,2), additionalamt DECIMAL(18,2), writeoffamt DECIMAL(18,2),
  sourcetype BIGINT, "sourcetype.name" VARCHAR, sourcebillno VARCHAR, sourcebilltype VARCHAR, sourcebillid BIGINT,
  asstacttype VARCHAR, asstact BIGINT, billstatus VARCHAR, bizdate DATE, billno VARCHAR, localamt DECIMAL(18,2));
INSERT INTO ar_baddebtreserve VALUES
  (41, 1, 1, 202606, 1, 1, 5, 1000, 50, 50, 0, 50, 0, 1, 'Receivable', 'AR-001', 'ar_finarbill', 1, 'bd_customer', 101, 'C', '2026-06-30', 'BR-001', 50),
  (42, 1, 1, 202606, 1, 1, 10, 500, 50, 50, 0, 50, 0, 1, 'Receivable', 'AR-002', 'ar_finarbill', 2, 'bd_customer', 101, 'C', '2026-06-30', 'BR-002', 50),
  (43, 1, 1, 202606, 1, 1, 30, 400, 120, 120, 0, 120, 0, 2, 'Business', 'BB-001', 'ar_baddebtreservebill', 44, 'bd_customer', 101, 'C', '2026-06-30', 'BR-003', 120),
  (44, 1, 1, 202605, 1, 1, 30, 400, 120, 120, 0, 120, 0, 2, 'Business', 'BB-001', 'ar_busbill', 11, 'bd_customer', 101, 'C', '2026-05-31', 'BR-004', 120),
  (45, 2, 2, 202606, 2, 1, 10, 300, 30, 30, 0, 30, 0, 1, 'Receivable', 'AR-004', 'ar_finarbill', 4, 'bd_customer', 102, 'C', '2026-06-30', 'BR-005', 210);
CREATE TABLE ar_baddebtreservebill(id BIGINT, billno VARCHAR, sourcebilltype VARCHAR, sourcebillid BIGINT);
INSERT INTO ar_baddebtreservebill VALUES (44, 'RB-044', 'ar_busbill', 11);

CREATE TABLE ar_baddebtaccrual(id BIGINT, billno VARCHAR, baddebtbillno VARCHAR, srcid BIGINT, srcentryid BIGINT,
  entryseq INT, sourceentity VARCHAR, sourcebilltype VARCHAR, org BIGINT, period BIGINT, bizdate DATE,
  asstacttype VARCHAR, asstact BIGINT, currency BIGINT, recamount DECIMAL(18,2), reclocalamt DECIMAL(18,2),
  standardamt DECIMAL(18,2), standardlocalamt DECIMAL(18,2), agingrange VARCHAR);
INSERT INTO ar_baddebtaccrual VALUES
  (4, 'AR-004', 'BD-003', 4, 4, 1, 'ar_finarbill', 'ar_finarbill', 2, 202605, '2026-05-20', 'bd_customer', 102, 2, 300, 2100, 15, 105, '31-60'),
  (1, 'AR-001', 'BD-001', 1, 1, 1, 'ar_finarbill', 'ar_finarbill', 1, 202606, '2026-06-10', 'bd_customer', 101, 1, 1000, 1000, 50, 50, '0-30'),
  (2, 'AR-002', 'BD-001', 2, 2, 2, 'ar_finarbill', 'ar_finarbill', 1, 202606, '2026-04-20', 'bd_customer', 101, 1, 500, 500, 50, 50, '61-90'),
  (3, 'BB-001', 'BD-002', 11, 11, 1, 'ar_busbill', 'ar_busbill', 1, 202606, '2026-03-01', 'bd_customer', 102, 1, 600, 600, 120, 120, '91-');

CREATE TABLE ar_revcfmbill(id BIGINT, billno VARCHAR, org BIGINT, asstacttype VARCHAR, asstact BIGINT, currency BIGINT,
  basecurrency BIGINT, exchangerate DECIMAL(18,4), billstatus VARCHAR, auditdate DATE, bizdate DATE, sourcebilltype VARCHAR,
  confirmamt DECIMAL(18,2), localconfirmamt DECIMAL(18,2), "entry.e_material" BIGINT, "entry.e_measureunit" BIGINT,
  "entry.e_quantity" DECIMAL(18,2), "entry.e_confirmamt" DECIMAL(18,2), "entry.e_inventorycost" DECIMAL(18,2),
  "entry.e_corebilltype" VARCHAR, "entry.e_corebillno" VARCHAR, "entry.e_corebillid" BIGINT,
  "entry.e_corebillentryseq" INT, "entry.e_corebillentryid" BIGINT, "entry.e_sourcebillid" BIGINT, "entry.e_sourcebillentryid" BIGINT);
INSERT INTO ar_revcfmbill VALUES
  (51, 'RC-001', 1, 'bd_customer', 101, 2, 1, 6.5, 'C', '2026-06-12', '2026-06-12', 'ar_busbill', 100, 650, 901, 1, 10, 100, 0, 'sm_salorder', 'SO-001', 81, 1, 811, 11, 111),
  (52, 'RC-002', 1, 'bd_customer', 102, 1, 1, 1, 'C', '2026-06-18', '2026-06-18', 'ar_busbill', 300, 300, 902, 1, 5, 300, 120, 'sm_salorder', 'SO-002', 82, 1, 821, 12, 121),
  (53, 'RC-003', 1, 'bd_customer', 101, 1, 1, 1, 'A', '2026-06-20', '2026-06-20', 'ar_busbill', 90, 90, 901, 1, 3, 90, 0, 'sm_salorder', 'SO-003', 83, 1, 831, 11, 112);
CREATE TABLE cal_costrecord(org BIGINT, material BIGINT, unitcost DECIMAL(18,4));
INSERT INTO cal_costrecord VALUES (1, 901, 4.5), (1, 902, 30);

CREATE TABLE ar_liquidation(id BIGINT, billno VARCHAR, org BIGINT, asstacttype VARCHAR, asstact BIGINT, currency BIGINT,
  billstatus VARCHAR, bizdate DATE, amount DECIMAL(18,2), localamt DECIMAL(18,2));
INSERT INTO ar_liquidation VALUES (61, 'LQ-001', 1, 'bd_customer', 101, 1, 'C', '2026-06-25', 40, 40);
CREATE TABLE ar_baddebtlossbill(id BIGINT, billno VARCHAR, org BIGINT, asstacttype VARCHAR, asstact BIGINT, currency BIGINT,
  billstatus VARCHAR, bizdate DATE, lossamt DECIMAL(18,2), losslocalamt DECIMAL(18,2));
INSERT INTO ar_baddebtlossbill VALUES (71, 'BL-001', 1, 'bd_customer', 102, 1, 'C', '2026-06-28', 60, 60);

CREATE TABLE ar_detailrpt(billno VARCHAR, type VARCHAR, billid BIGINT, biztype VARCHAR, amount DECIMAL(18,2));
INSERT INTO ar_detailrpt VALUES ('AR-001', 'ar_finarbill', 1, '1', 1000), ('SR-AR-002', 'ar_settlerecord', 3, 'arself', -100),
  ('', 'sum', 0, '', 900);
