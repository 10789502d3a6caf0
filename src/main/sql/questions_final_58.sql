-- Sample question bank for questions_final_58.db (invented sample data, not the real bank).
-- Build: sqlite3 target/assets/questions_final_58.db < src/main/sql/questions_final_58.sql
-- TF answers: 'O'/'X'. MC answers: '1'/'2'/'3' = mc_question_1/2/3. question_image: bare drawable name, no extension.
BEGIN TRANSACTION;
CREATE TABLE questions (question_id INTEGER PRIMARY KEY NOT NULL, question_number INTEGER NOT NULL,
  type TEXT NOT NULL, question TEXT NOT NULL, answer TEXT NOT NULL,
  mc_question_1 TEXT, mc_question_2 TEXT, mc_question_3 TEXT, analysis TEXT, question_image TEXT,
  is_favorite INTEGER NOT NULL DEFAULT 0, is_wrong_answer INTEGER NOT NULL DEFAULT 0,
  is_mocked INTEGER NOT NULL DEFAULT 0, geo_location TEXT DEFAULT '');
CREATE TABLE required_question_test         (required_question_id INTEGER PRIMARY KEY NOT NULL, question_id INTEGER NOT NULL REFERENCES questions(question_id));
CREATE TABLE new_required_question_test     (required_question_id INTEGER PRIMARY KEY NOT NULL, question_id INTEGER NOT NULL REFERENCES questions(question_id));
CREATE TABLE car_required_question_test     (required_question_id INTEGER PRIMARY KEY NOT NULL, question_id INTEGER NOT NULL REFERENCES questions(question_id));
CREATE TABLE new_car_required_question_test (required_question_id INTEGER PRIMARY KEY NOT NULL, question_id INTEGER NOT NULL REFERENCES questions(question_id));
CREATE TABLE mock_tests (mock_id INTEGER PRIMARY KEY NOT NULL, mock_number INTEGER NOT NULL,
  is_wrong_answer_for_mock INTEGER NOT NULL, foreign_question_id INTEGER NOT NULL, wrong_answer TEXT NOT NULL);
CREATE TABLE mock_info (mock_info_id INTEGER PRIMARY KEY NOT NULL, foreign_mock_number INTEGER NOT NULL,
  mock_time INTEGER NOT NULL, mock_score INTEGER NOT NULL DEFAULT 0);
CREATE TABLE mock_types (type_id INTEGER PRIMARY KEY AUTOINCREMENT, type_name TEXT NOT NULL,
  type_code TEXT NOT NULL UNIQUE, question_types TEXT NOT NULL);
CREATE TABLE mock_completion (completion_id INTEGER PRIMARY KEY AUTOINCREMENT,
  mock_type_id INTEGER NOT NULL REFERENCES mock_types(type_id), last_completion_time INTEGER,
  completion_percentage REAL DEFAULT 0);
INSERT INTO mock_types(type_name,type_code,question_types) VALUES
 ('汽車模擬測驗','car_mock','car_law_mc,car_law_tft,car_signal_tft,car_signal_mc'),
 ('機車模擬測驗','motor_mock','signal_tft,signal_mc,scenario_mc,law_tft,law_mc,hp_mc'),
 ('新制機車模擬測驗','new_motor_mock','new_signal_mc,scenario_mc,new_law_mc,hp_mc'),
 ('新制汽車模擬測驗','new_car_mock','new_car_law_mc,new_car_signal_mc,new_car_signal_mc_plus,new_car_hp_mc'),
 ('職業小型車機械常識模擬測驗','pro_small_car_mech_mock','pro_small_car_mech_mc,pro_small_car_mech_tft'),
 ('職業大型車機械常識模擬測驗','pro_large_car_mech_mock','pro_large_car_mech_mc,pro_large_car_mech_tft'),
 ('計程車職業駕駛交通法規模擬測驗','taxi_law_mock','taxi_law_mc,taxi_law_tft'),
 ('計程車職業駕駛地理常識模擬測驗','taxi_geo_mock','taxi_geo_mc,taxi_geo_tft');
-- law_tft: 10 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(1,3,'law_tft','行經無號誌交岔路口時，支線道車應暫停讓幹線道車先行。','O','','','','支線道車應暫停讓幹線道車先行。',''),
(2,46,'law_tft','變換車道時不必使用方向燈，只要注意後方即可。','X','','','','變換車道前應先顯示方向燈並注意後方來車。',''),
(3,118,'law_tft','酒後駕車吐氣酒精濃度超過規定標準，會被處罰鍰並吊扣駕照。','O','','','','酒駕超標除罰鍰外，也會吊扣駕駛執照。',''),
(4,212,'law_tft','車輛行駛中，駕駛人可以手持行動電話通話。','X','','','','行駛中不得手持行動電話，應使用免持裝置或停車後再通話。',''),
(5,265,'law_tft','遇消防車執行任務鳴笛時，應減速靠邊讓其先行。','O','','','','執行任務的消防車有優先通行權，應立即避讓。',''),
(6,340,'law_tft','車輛行近行人穿越道，遇有行人穿越時應暫停讓行人先行。','O','','','','行人穿越道上行人優先，車輛應暫停禮讓。',''),
(7,455,'law_tft','夜間行車遇對向來車時，應改用近光燈。','O','','','','遠光燈會使對向駕駛人目眩，會車時應使用近光燈。',''),
(8,512,'law_tft','隧道內劃有雙白實線時，可以變換車道超車。','X','','','','雙白實線禁止變換車道，隧道內也不可超車。',''),
(9,630,'law_tft','停等紅燈時，車輛應停在停止線後方。','O','','','','停等時越過停止線會妨礙行人及橫向車流。',''),
(10,741,'law_tft','機車駕駛人及附載乘客均應戴安全帽。','O','','','','騎乘機車時駕駛人與乘客都必須戴安全帽。','');
-- law_mc: 10 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(11,5,'law_mc','騎乘機車時應戴何種安全帽？','2','工地用安全帽','符合國家標準的安全帽','任何帽子均可','應戴符合國家標準的安全帽才能有效保護頭部。',''),
(12,77,'law_mc','路口設有機車兩段式左轉標誌時，機車左轉應如何行駛？','3','直接左轉','跟隨汽車左轉','進入待轉區分兩段左轉','設有兩段式左轉標誌的路口，機車應進入待轉區分兩段左轉。',''),
(13,160,'law_mc','行經鐵路平交道時應如何？','1','停、看、聽確認安全後通過','鳴喇叭後通過','加速通過','通過平交道前應停車、觀察並聆聽，確認無列車接近。',''),
(14,198,'law_mc','下雨天路面濕滑時，行車應如何？','2','保持原來車速','減速並加大安全距離','緊跟前車行駛','濕滑路面煞車距離變長，應減速並拉大距離。',''),
(15,233,'law_mc','遇前方校車停車讓學生上下車時，應如何？','3','從旁加速超越','鳴喇叭催促','減速慢行注意學童','學童可能突然穿越，應減速並隨時準備停車。',''),
(16,310,'law_mc','駕駛人吐氣酒精濃度達每公升多少毫克以上即不得駕車？','1','0.15毫克','0.5毫克','1毫克','吐氣酒精濃度達每公升0.15毫克以上即不得駕車。',''),
(17,388,'law_mc','機車附載乘客時，乘客應如何乘坐？','2','側坐','跨坐並戴安全帽','站立於腳踏板','乘客應跨坐並戴安全帽，以維持平衡與安全。',''),
(18,402,'law_mc','尚未進入路口時看到黃燈亮起，應如何？','3','加速通過','鳴喇叭通過','在停止線前停車','黃燈表示即將轉為紅燈，未進入路口的車輛應停車。',''),
(19,470,'law_mc','在路邊停車時，車輛應如何停放？','1','順行車方向停放','逆向停放','併排停放','路邊停車應順行車方向，不得逆向或併排停放。',''),
(20,529,'law_mc','行車遇救護車鳴笛接近時，應如何？','2','不予理會','立即避讓','跟隨其後行駛','救護車執行任務時，其他車輛應立即避讓。','');
-- signal_tft: 10 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(21,4,'signal_tft','此標誌表示車輛應停車再開。','O','','','','八角形紅底的「停」標誌要求車輛停車再開。','sign_stop'),
(22,18,'signal_tft','此標誌表示本方向車輛可優先通行，不必讓路。','X','','','','倒三角形標誌為讓路標誌，應讓幹道車先行。','sign_yield'),
(23,33,'signal_tft','此標誌表示禁止車輛進入。','O','','','','紅色圓形中間白橫槓為禁止進入標誌。','sign_no_entry'),
(24,57,'signal_tft','此標誌表示最低速限。','X','','','','此為最高速限標誌，行車速度不得超過標示數字。','sign_speed_limit'),
(25,86,'signal_tft','此標誌表示禁止左轉。','O','','','','此標誌禁止車輛在該處左轉。','sign_no_left_turn'),
(26,102,'signal_tft','此標誌提醒前方可能有行人穿越，應減速慢行。','O','','','','注意行人標誌提醒駕駛人減速並注意行人。','sign_pedestrian'),
(27,125,'signal_tft','此標誌表示前方為學校區域，可以加速通過。','X','','','','學校區域應減速慢行，注意學童安全。','sign_school_zone'),
(28,140,'signal_tft','此標誌表示禁止停車，但可以臨時停車。','O','','','','禁止停車標誌路段仍允許短暫臨時停車。','sign_no_parking'),
(29,158,'signal_tft','看到此標誌時只要減速即可，不必停車。','X','','','','遇「停」標誌必須完全停車，確認安全後再開。','sign_stop'),
(30,173,'signal_tft','此標誌常設於單行道出口，禁止車輛逆向駛入。','O','','','','禁止進入標誌可防止車輛逆向駛入單行道。','sign_no_entry');
-- signal_mc: 10 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(31,2,'signal_mc','此標誌的意義為何？','2','禁止停車','停車再開','慢行','八角形紅底白字的標誌為停車再開標誌。','sign_stop'),
(32,21,'signal_mc','此標誌的意義為何？','3','禁止進入','注意號誌','讓路','倒三角形紅邊標誌為讓路標誌。','sign_yield'),
(33,45,'signal_mc','此標誌表示什麼？','1','禁止進入','道路施工','單行道','紅色圓形中間白色橫槓表示禁止進入。','sign_no_entry'),
(34,68,'signal_mc','此標誌表示什麼？','2','最低速限','最高速限','建議速度','紅圈內標示數字為最高速限。','sign_speed_limit'),
(35,95,'signal_mc','此標誌表示什麼？','3','禁止右轉','禁止迴轉','禁止左轉','左轉箭頭加上紅色斜線表示禁止左轉。','sign_no_left_turn'),
(36,104,'signal_mc','看到此標誌時應如何？','1','減速注意行人','鳴喇叭警告行人','加速通過','注意行人標誌提醒駕駛人減速，隨時準備停讓。','sign_pedestrian'),
(37,117,'signal_mc','此標誌提醒駕駛人注意什麼？','2','動物','學童','落石','此標誌設於學校附近，提醒注意學童。','sign_school_zone'),
(38,129,'signal_mc','此標誌表示什麼？','3','禁止臨時停車','停車場','禁止停車','紅圈藍底加一條斜線為禁止停車標誌。','sign_no_parking'),
(39,141,'signal_mc','看到此標誌時應如何？','1','減速或停車讓幹道車先行','直接通過','鳴喇叭後通過','讓路標誌表示應禮讓幹道車輛先行。','sign_yield'),
(40,150,'signal_mc','行經此標誌路段，車速應如何？','2','可超過標示速度','不得超過標示速度','應低於標示速度一半','最高速限標誌表示車速不得超過標示數字。','sign_speed_limit');
-- scenario_mc: 5 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(41,3,'scenario_mc','機車在路口準備右轉，右側有自行車直行，應如何？','1','讓自行車先行再右轉','加速搶先右轉','鳴喇叭後右轉','轉彎車應讓直行車先行，包括右側的自行車。',''),
(42,27,'scenario_mc','前方公車靠站停車且有乘客下車，應如何？','2','從公車右側超越','減速注意突然穿越的行人','緊跟在公車後方','下車乘客可能從公車前後穿越，應減速注意。',''),
(43,54,'scenario_mc','下雨的夜晚行駛於山路，應如何？','3','開遠光燈並加速','縮短跟車距離','減速並開啟頭燈','雨夜視線不佳且路滑，應開燈並降低車速。',''),
(44,88,'scenario_mc','綠燈剛亮時，右側仍有車輛闖紅燈駛入路口，應如何？','1','確認路口淨空後再起步','立即起步搶先通過','鳴喇叭後起步','綠燈起步前仍應確認路口已無其他車輛。',''),
(45,116,'scenario_mc','路邊停放車輛可能突然打開車門，應如何防範？','2','緊貼路邊車輛行駛','與停放車輛保持適當側向距離','加速通過','保持側向距離可避免被突然開啟的車門撞擊。','');
-- car_law_tft: 15 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(46,9,'car_law_tft','汽車駕駛人及前座乘客均應繫安全帶。','O','','','','前座人員繫安全帶可大幅降低事故傷害。',''),
(47,52,'car_law_tft','後座乘客在市區道路行駛時可以不繫安全帶。','X','','','','後座乘客同樣應繫安全帶。',''),
(48,101,'car_law_tft','在高速公路上可以利用路肩超車。','X','','','','路肩供緊急停車使用，不得用來超車。',''),
(49,176,'car_law_tft','高速公路上車輛故障時，應在車後方適當距離放置故障標誌。','O','','','','故障標誌可提醒後方來車提早減速。',''),
(50,240,'car_law_tft','汽車在交岔路口十公尺內不得臨時停車。','O','','','','路口附近臨時停車會阻礙視線及交通。',''),
(51,268,'car_law_tft','倒車時應注意後方人車，必要時請人在車後指引。','O','','','','倒車視線有死角，應小心並請人協助指引。',''),
(52,315,'car_law_tft','車輛可以在行人穿越道上臨時停車。','X','','','','行人穿越道上禁止臨時停車。',''),
(53,377,'car_law_tft','駕駛人感到疲勞時，應停車休息，不可勉強駕駛。','O','','','','疲勞駕駛反應變慢，容易發生事故。',''),
(54,429,'car_law_tft','汽車超車時應從前車的右側超越。','X','','','','超車應從前車左側超越。',''),
(55,498,'car_law_tft','轉彎車應讓直行車先行。','O','','','','直行車有優先通行權，轉彎車應禮讓。',''),
(56,503,'car_law_tft','只要車窗留有縫隙，就可以把幼童單獨留在車內。','X','','','','不得將幼童單獨留置車內，以免發生危險。',''),
(57,551,'car_law_tft','行經路面標有「慢」字的路段，應減速慢行。','O','','','','「慢」字標字提醒駕駛人減速慢行。',''),
(58,590,'car_law_tft','在高速公路上可以視情況迴轉。','X','','','','高速公路禁止迴轉。',''),
(59,627,'car_law_tft','汽車行駛中，駕駛人可以觀看車上的電視影像。','X','','','','駕駛中觀看影像會分散注意力，依法禁止。',''),
(60,660,'car_law_tft','雨天行駛應開啟頭燈，讓其他用路人更容易看見。','O','','','','開啟頭燈可提高車輛被看見的機會。','');
-- car_law_mc: 10 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(61,7,'car_law_mc','高速公路的內側車道主要供何種用途？','3','大貨車行駛','停車使用','超車使用','內側車道主要供超車，超車後應駛回原車道。',''),
(62,64,'car_law_mc','在同向二車道以上的道路變換車道時，應如何？','1','先打方向燈並注意後方來車','直接切換車道','鳴喇叭後切換','變換車道前應先打方向燈並確認後方安全。',''),
(63,139,'car_law_mc','兒童乘坐汽車時，應如何乘坐？','2','坐在前座','依年齡體重使用安全座椅','由大人抱著','兒童應依年齡及體重使用合適的安全座椅。',''),
(64,195,'car_law_mc','長下坡路段行駛時，應如何？','3','熄火滑行','空檔滑行','使用低速檔配合煞車','低速檔可輔助減速，避免煞車過熱失效。',''),
(65,214,'car_law_mc','發生交通事故且有人受傷時，應先做什麼？','1','救護傷者並報警','離開現場','移動車輛後離開','應先救護傷者並立即報警處理。',''),
(66,302,'car_law_mc','汽車行駛於高速公路時，與前車應保持多少距離？','2','一公尺','安全距離','緊跟前車','應保持足以安全煞停的距離。',''),
(67,371,'car_law_mc','車輛行經積水路段時，應如何？','3','高速衝過','緊急煞車','低速通過後輕踩煞車確認效能','涉水後煞車可能受潮，應低速通過並試踩煞車。',''),
(68,405,'car_law_mc','汽車夜間在路邊臨時停車時，應如何？','1','開啟停車燈或危險警告燈','關閉所有燈光','開啟遠光燈','夜間停車應開燈讓其他車輛看見。',''),
(69,428,'car_law_mc','大型車轉彎時，機車與行人應如何？','2','靠近大型車','遠離內輪差範圍','從內側超越','大型車轉彎內輪差大，應遠離以免被捲入。',''),
(70,447,'car_law_mc','汽車駕駛人想用手機設定導航時，應如何？','3','手持操作','邊開車邊輸入','停車後再設定','行駛中操作手機非常危險，應停車後再設定。','');
-- car_signal_tft: 5 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(71,11,'car_signal_tft','汽車行經此標誌處，應停車觀察確認安全後再行。','O','','','','「停」標誌要求車輛完全停止後再開。','sign_stop'),
(72,73,'car_signal_tft','此標誌所示速限在天候良好時可以超過。','X','','','','最高速限在任何天候下都不得超過。','sign_speed_limit'),
(73,134,'car_signal_tft','看到此標誌，汽車不得在該路口左轉。','O','','','','此為禁止左轉標誌。','sign_no_left_turn'),
(74,189,'car_signal_tft','看到此標誌應減速慢行並注意學童。','O','','','','學校區域標誌提醒注意學童安全。','sign_school_zone'),
(75,226,'car_signal_tft','在此標誌管制的路段，汽車可以長時間停放。','X','','','','此路段禁止停車，只能短暫臨時停車。','sign_no_parking');
-- car_signal_mc: 10 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(76,6,'car_signal_mc','此標誌表示什麼？','3','只禁止汽車進入','單行道入口','禁止各種車輛進入','禁止進入標誌適用於各種車輛。','sign_no_entry'),
(77,24,'car_signal_mc','汽車看到此標誌時應如何？','1','禮讓幹道車輛先行','加速進入主線','停在路中等待','讓路標誌表示應讓幹道車輛優先通行。','sign_yield'),
(78,49,'car_signal_mc','此標誌的形狀是什麼？','2','圓形','八角形','三角形','停車再開標誌為八角形，容易辨識。','sign_stop'),
(79,71,'car_signal_mc','看到此標誌時應如何？','3','加速通過','鳴喇叭','注意行人並準備停車','注意行人標誌提醒隨時準備停讓行人。','sign_pedestrian'),
(80,99,'car_signal_mc','此標誌屬於哪一類標誌？','1','禁制標誌','警告標誌','指示標誌','最高速限為禁制標誌，駕駛人必須遵守。','sign_speed_limit'),
(81,103,'car_signal_mc','此標誌屬於哪一類標誌？','2','禁制標誌','警告標誌','輔助標誌','注意學童為警告標誌，提醒前方路況。','sign_school_zone'),
(82,112,'car_signal_mc','此標誌表示什麼？','3','禁止通行','禁止臨時停車','禁止停車，但可臨時停車','禁止停車標誌仍允許短暫臨時停車。','sign_no_parking'),
(83,120,'car_signal_mc','此標誌表示什麼？','1','禁止左轉','只准左轉','前方左彎','左轉箭頭加紅色斜線為禁止左轉。','sign_no_left_turn'),
(84,128,'car_signal_mc','此標誌的形狀是什麼？','2','正三角形','倒三角形','圓形','讓路標誌為倒三角形。','sign_yield'),
(85,136,'car_signal_mc','此標誌屬於哪一類標誌？','3','指示標誌','禁制標誌','警告標誌','注意行人為警告標誌，多為三角形。','sign_pedestrian');
-- hp_mc: 10 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(86,1,'hp_mc','影片中前方路口有何潛在危險？','1','右側巷口可能竄出機車','路面正在施工','沒有任何危險','巷口視線不良，應預防車輛突然竄出。','hazard_clip_101'),
(87,14,'hp_mc','影片中騎士經過路邊停放的車輛時應如何？','2','加速通過','注意車門開啟並保持距離','貼近車輛行駛','停放車輛可能突然開門，應保持側向距離。','hazard_clip_101'),
(88,26,'hp_mc','影片中行人正在穿越路口，騎士應如何？','3','鳴喇叭','繞過行人','減速停讓','行人穿越時應減速並停車禮讓。','hazard_clip_101'),
(89,39,'hp_mc','影片中前車突然煞車，最可能的原因是什麼？','1','前方有行人穿越','前車故障','號誌轉為綠燈','前車急煞常因前方出現行人或障礙。','hazard_clip_101'),
(90,52,'hp_mc','影片中公車靠站時，應特別注意什麼？','2','公車會突然加速','公車前方可能有行人走出','可從右側超車','下車乘客可能從公車前方穿越道路。','hazard_clip_101'),
(91,65,'hp_mc','影片中汽車轉彎時，騎士應特別注意什麼？','3','路旁招牌','天空狀況','大車內輪差','轉彎車的內輪差範圍內容易發生擦撞。','hazard_clip_102'),
(92,78,'hp_mc','影片中雨天路面反光，騎士應如何？','1','降低車速','緊急煞車','加速離開','路面濕滑時應降低車速，避免急煞。','hazard_clip_102'),
(93,91,'hp_mc','影片中對向車輛準備左轉，騎士應如何？','2','加速通過路口','注意對方是否搶先轉彎','閃大燈後通過','對向左轉車可能誤判距離而搶先轉彎。','hazard_clip_102'),
(94,104,'hp_mc','影片中巷口視線被遮蔽，騎士應如何？','3','鳴喇叭直接通過','維持原速','減速確認兩側來車','視線被遮蔽時應減速並確認來車。','hazard_clip_102'),
(95,121,'hp_mc','影片中前方自行車靠右行駛，騎士應如何？','1','保持側向距離再超越','鳴喇叭催促','緊貼超越','超越自行車時應保留足夠的側向距離。','hazard_clip_102');
-- new_law_mc: 20 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(96,6,'new_law_mc','道路設有機車專用道時，機車應行駛於何處？','3','人行道','快車道','機車專用道','設有機車專用道時，機車應行駛於專用道。',''),
(97,31,'new_law_mc','機車遇紅燈時可否右轉？','1','除有標誌允許外不可以','可以','視情況而定','紅燈時除標誌允許外，不得右轉。',''),
(98,58,'new_law_mc','騎乘機車行駛中手持行動電話通話是否允許？','2','允許','禁止','車少時可以','行駛中手持行動電話會分心，依法禁止。',''),
(99,84,'new_law_mc','機車待轉區的用途是什麼？','3','停放機車','臨時停車','兩段式左轉時停等','待轉區供機車兩段式左轉時停等使用。',''),
(100,109,'new_law_mc','機車行駛時與前車應保持多少距離？','1','隨時可以煞停的距離','約一公尺','越近越好','應保持足以隨時煞停的安全距離。',''),
(101,137,'new_law_mc','機車不得在下列何處超車？','2','直線道路','交岔路口','多車道路段','交岔路口車流複雜，不得超車。',''),
(102,163,'new_law_mc','騎乘機車遇到強風時，應如何？','3','加速通過','單手騎車','降低速度並握穩把手','強風易使車身偏移，應減速並握穩把手。',''),
(103,190,'new_law_mc','機車引擎未熄火時，駕駛人可否離開車輛？','1','不可以','可以','很快回來就可以','引擎未熄火離開車輛容易發生危險。',''),
(104,207,'new_law_mc','機車附載幼童時，幼童應如何？','2','站在腳踏板','戴安全帽並坐穩','不必戴安全帽','幼童同樣應戴安全帽並坐穩。',''),
(105,241,'new_law_mc','未領有駕照騎乘機車會受到何種處理？','3','不受處罰','口頭勸導即可','處以罰鍰','無照駕駛依法處以罰鍰。',''),
(106,276,'new_law_mc','機車行經路面標有「停」字的路口，應如何？','1','停車再開','減速即可','鳴喇叭通過','「停」字標字要求停車再開。',''),
(107,318,'new_law_mc','機車在同一車道內可否與汽車並行？','2','可以','不可以，應保持安全間隔','汽車禮讓時可以','同車道並行容易擦撞，應保持安全間隔。',''),
(108,352,'new_law_mc','騎機車載運物品時，應注意什麼？','3','由乘客手持即可','越寬越好','不超過規定寬度並綁牢','載物應綁牢且不得超過規定寬度。',''),
(109,395,'new_law_mc','機車停車時應停放於何處？','1','機車停車格內','消防栓前','人行道上','機車應停放於規定的停車格內。',''),
(110,408,'new_law_mc','夜間騎乘機車時，應開啟什麼燈？','2','危險警告燈','頭燈','不必開燈','夜間應開啟頭燈以看清路況並被看見。',''),
(111,449,'new_law_mc','騎機車轉彎前應如何？','3','直接轉彎','鳴喇叭','先打方向燈並注意後方','轉彎前應先打方向燈並確認後方安全。',''),
(112,497,'new_law_mc','機車在路口遇到閃光黃燈時，應如何？','1','減速接近，注意安全小心通過','停車再開','加速通過','閃光黃燈表示應減速接近，小心通過。',''),
(113,540,'new_law_mc','機車在路口遇到閃光紅燈時，應如何？','2','減速通過','停車再開','加速通過','閃光紅燈表示應停車再開。',''),
(114,602,'new_law_mc','騎乘機車遇到前方路面坑洞時，應如何？','3','急轉避開','加速越過','提前減速並注意後車','提前減速可避免急轉或急煞造成危險。',''),
(115,655,'new_law_mc','騎機車時看到路邊小孩追球衝出，應如何？','1','立即減速準備停車','鳴喇叭直行','加速通過','兒童行為難以預測，應立即減速準備停車。','');
-- new_signal_mc: 15 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(116,5,'new_signal_mc','此標誌要求機車如何？','3','減速慢行','靠右行駛','停車再開','「停」標誌要求停車再開。','sign_stop'),
(117,17,'new_signal_mc','此標誌表示什麼？','1','讓路','禁止停車','單行道','倒三角形標誌為讓路標誌。','sign_yield'),
(118,29,'new_signal_mc','機車看到此標誌應如何？','2','可以進入','不得進入','按喇叭後進入','禁止進入標誌表示各種車輛均不得進入。','sign_no_entry'),
(119,41,'new_signal_mc','此標誌上的數字代表什麼？','3','道路編號','距離','最高速限','紅圈內的數字表示最高速限。','sign_speed_limit'),
(120,53,'new_signal_mc','此標誌對機車的意義為何？','1','禁止左轉','可以左轉','須兩段式左轉','此標誌禁止車輛左轉。','sign_no_left_turn'),
(121,66,'new_signal_mc','此標誌提醒前方有什麼？','2','學校','可能有行人穿越','動物出沒','注意行人標誌提醒前方可能有行人。','sign_pedestrian'),
(122,79,'new_signal_mc','此標誌附近應特別注意什麼？','3','鐵路','落石','兒童','學校附近應特別注意兒童。','sign_school_zone'),
(123,97,'new_signal_mc','此標誌路段機車可否停車？','1','禁止停車','可以長時間停放','只准夜間停車','此為禁止停車標誌。','sign_no_parking'),
(124,103,'new_signal_mc','此標誌的顏色為何？','2','藍底白字','紅底白字','黃底黑字','停車再開標誌為紅底白字。','sign_stop'),
(125,110,'new_signal_mc','此標誌的形狀為何？','3','圓形','八角形','倒三角形','讓路標誌為倒三角形。','sign_yield'),
(126,118,'new_signal_mc','此標誌常設於何處？','1','單行道出口','停車場入口','加油站','禁止進入標誌常設於單行道出口。','sign_no_entry'),
(127,125,'new_signal_mc','行經此標誌路段應如何？','2','超過標示速度','遵守標示速度','停車等候','應遵守標示的最高速限。','sign_speed_limit'),
(128,132,'new_signal_mc','此標誌屬於哪一類標誌？','3','禁制標誌','指示標誌','警告標誌','注意行人標誌屬於警告標誌。','sign_pedestrian'),
(129,140,'new_signal_mc','看到此標誌應如何？','1','減速慢行','鳴喇叭','加速通過','學校區域應減速慢行。','sign_school_zone'),
(130,148,'new_signal_mc','看到此標誌，機車想往左走應如何？','2','直接左轉','改道或依指示行駛','在路口迴轉','禁止左轉時應改道或依其他指示行駛。','sign_no_left_turn');
-- new_car_law_mc: 38 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(131,1,'new_car_law_mc','汽車出發前應檢查哪些項目？','1','輪胎、燈光與煞車','音響','座椅顏色','行車前應檢查輪胎、燈光與煞車等安全項目。',''),
(132,18,'new_car_law_mc','汽車在市區遇行人穿越道路時，應如何？','2','鳴喇叭','暫停讓行人先行','加速通過','遇行人穿越應暫停禮讓。',''),
(133,36,'new_car_law_mc','汽車行駛中駕駛人打瞌睡時，應如何？','3','打開音樂繼續開','加速趕路','找安全處停車休息','疲勞時應盡快在安全處停車休息。',''),
(134,53,'new_car_law_mc','汽車在高速公路故障時，車上人員應如何？','1','移至護欄外安全處','留在車內等待','站在車道上揮手','留在車內或車道上容易遭後車撞擊。',''),
(135,70,'new_car_law_mc','汽車起步前應如何？','2','直接起步','打方向燈並確認後方來車','鳴長喇叭','起步前應示意並確認後方安全。',''),
(136,87,'new_car_law_mc','汽車在隧道內行駛應開啟什麼燈？','3','車內燈','霧燈','頭燈','隧道內光線較暗，應開啟頭燈。',''),
(137,105,'new_car_law_mc','汽車不得在下列何處停車？','1','消防栓前','停車格內','停車場','消防栓前停車會妨礙救災。',''),
(138,122,'new_car_law_mc','汽車行駛於山區彎道時，應如何？','2','切彎行駛','靠右減速並注意對向來車','在彎道超車','彎道視線受限，應靠右減速。',''),
(139,139,'new_car_law_mc','汽車在雨天使用雨刷時，燈光應如何？','3','關閉頭燈','開啟遠光燈','開啟頭燈','雨天視線差，應開啟頭燈。',''),
(140,157,'new_car_law_mc','汽車行經學校附近時，應如何？','1','減速慢行注意學童','加速通過','鳴喇叭','學校附近應減速並注意學童。',''),
(141,174,'new_car_law_mc','汽車駕駛人飲酒後應如何？','2','休息十分鐘即可開車','不得駕車','喝咖啡後即可開車','飲酒後不得駕車，應改搭其他交通工具。',''),
(142,191,'new_car_law_mc','車輛進入圓環時，應如何？','3','鳴喇叭進入','搶先進入','讓圓環內車輛先行','圓環內車輛有優先通行權。',''),
(143,209,'new_car_law_mc','汽車在停車場倒車時，應如何？','1','緩慢倒車並注意四周','快速倒車','只看照後鏡','停車場行人多，倒車應緩慢並注意四周。',''),
(144,226,'new_car_law_mc','前車打右轉方向燈並減速時，後車應如何？','2','從右側超越','保持距離並減速','鳴喇叭催促','前車轉彎減速時，後車應保持距離。',''),
(145,243,'new_car_law_mc','汽車在高速公路上錯過交流道時，應如何？','3','倒車回去','在路肩迴轉','從下一個交流道駛出','高速公路禁止倒車及迴轉。',''),
(146,260,'new_car_law_mc','汽車駕駛人開車門前應如何？','1','注意後方來車與機車','直接開門','快速開門','開門前確認後方，可避免撞及機車。',''),
(147,278,'new_car_law_mc','汽車行駛中遇到濃霧時，應如何？','2','開遠光燈','開霧燈並減速','停在車道中','濃霧時應開霧燈並減速慢行。',''),
(148,295,'new_car_law_mc','汽車行經平交道遇警鈴響起時，應如何？','3','加速通過','繞過柵欄','停車等候','警鈴響起表示列車將至，應停車等候。',''),
(149,312,'new_car_law_mc','汽車超車完成後應如何？','1','與被超車保持適當距離後駛回原車道','立即切回並急煞','持續佔用對向車道','應與被超越車保持距離後再駛回原車道。',''),
(150,330,'new_car_law_mc','汽車右轉時應特別注意什麼？','2','左側來車','右後方的機車與自行車','天橋','右轉時右後方的機車與自行車容易被忽略。',''),
(151,347,'new_car_law_mc','汽車行駛於交流道匝道時，應如何？','3','超車','停車休息','依速限行駛','匝道應依標示速限行駛。',''),
(152,364,'new_car_law_mc','汽車搭載幼童時，應使用什麼？','1','適合的兒童安全座椅','一條安全帶綁兩人','由大人抱在懷中','幼童應使用合適的兒童安全座椅。',''),
(153,382,'new_car_law_mc','汽車遇到道路施工時，應如何？','2','加速通過','依指示減速通過','鳴喇叭催促工人','施工路段應依指示減速通過。',''),
(154,399,'new_car_law_mc','汽車行駛中突然爆胎時，應如何？','3','急踩煞車','猛打方向盤','握穩方向盤並逐漸減速','爆胎時急煞或猛轉容易失控。',''),
(155,416,'new_car_law_mc','汽車夜間會車時，應使用什麼燈？','1','近光燈','遠光燈','關閉頭燈','會車時應使用近光燈，避免對方目眩。',''),
(156,433,'new_car_law_mc','汽車停妥後離開前應如何？','2','保持空檔不拉手煞車','拉起手煞車','讓引擎繼續運轉','停車後應拉起手煞車防止滑動。',''),
(157,451,'new_car_law_mc','汽車在路口左轉時，應如何？','3','鳴喇叭左轉','搶先左轉','讓對向直行車先行','左轉車應讓對向直行車先行。',''),
(158,468,'new_car_law_mc','汽車遇視障者持白手杖通過路口時，應如何？','1','停車讓其先行','鳴喇叭提醒','從旁繞過','應停車禮讓視障者安全通過。',''),
(159,485,'new_car_law_mc','高速公路的外側路肩可作何用途？','2','任意行駛','緊急故障時停車','超車使用','路肩主要供緊急故障停車使用。',''),
(160,503,'new_car_law_mc','汽車駕駛人行駛中需要通話時，應如何？','3','手持通話','傳送訊息','使用免持裝置或停車後通話','行駛中不得手持行動電話。',''),
(161,520,'new_car_law_mc','汽車輪胎胎紋過淺時，雨天容易發生什麼情形？','1','打滑','更省油','加速更快','胎紋過淺排水不良，容易打滑。',''),
(162,537,'new_car_law_mc','汽車行經無號誌路口，雙方同為幹道或支道時應如何？','2','右方車讓左方車先行','左方車讓右方車先行','大車先行','同為幹道或支道時，左方車應讓右方車先行。',''),
(163,555,'new_car_law_mc','汽車可否在人行道上停車？','3','可以臨時停車','夜間可以停車','不得停車或臨時停車','人行道供行人使用，不得停車或臨時停車。',''),
(164,572,'new_car_law_mc','遇交通警察指揮交通時，應如何？','1','依警察指揮行駛','依號誌行駛','自行判斷','警察的指揮優先於號誌。',''),
(165,589,'new_car_law_mc','汽車在坡道上停車時，應如何？','2','只打空檔','拉手煞車並將前輪轉向路邊','停在坡道中央','前輪轉向路邊可防止車輛滑動。',''),
(166,606,'new_car_law_mc','汽車行駛高速公路時，應如何選擇車道？','3','行駛路肩','長時間佔用內側超車道','依車速選擇適當車道','應依車速行駛適當車道，內側車道供超車。',''),
(167,624,'new_car_law_mc','汽車在車陣中遇到救護車時，應如何？','1','設法讓出通道','原地不動','跟在其後加速','應設法讓出通道供救護車通過。',''),
(168,641,'new_car_law_mc','汽車駕駛人肇事後逃逸，會有什麼後果？','2','不會受罰','受刑事及行政處罰','道歉即可','肇事逃逸須負刑事及行政責任。','');
-- new_car_signal_mc: 6 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(169,8,'new_car_signal_mc','汽車看到此標誌應如何？','1','停車再開','減速即可','鳴喇叭通過','「停」標誌要求完全停車後再開。','sign_stop'),
(170,47,'new_car_signal_mc','此標誌設於支道路口，表示什麼？','2','支道車優先','支道車應讓幹道車','禁止進入','讓路標誌表示支道車應讓幹道車先行。','sign_yield'),
(171,92,'new_car_signal_mc','汽車遇到此標誌應如何？','3','鳴喇叭後進入','夜間可進入','不得駛入','禁止進入標誌表示任何時間都不得駛入。','sign_no_entry'),
(172,106,'new_car_signal_mc','此標誌表示什麼？','1','最高速限','最低速限','里程牌','紅圈內數字為最高速限。','sign_speed_limit'),
(173,151,'new_car_signal_mc','此標誌表示什麼？','2','行人專用道','注意行人','禁止行人通行','三角形的行人圖案表示注意行人。','sign_pedestrian'),
(174,183,'new_car_signal_mc','此標誌路段汽車可否停車？','3','可以併排停車','可長時間停車','可短暫臨時停車上下客','禁止停車路段仍可短暫臨時停車。','sign_no_parking');
-- new_car_hp_mc: 5 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(175,1,'new_car_hp_mc','影片中汽車右轉時右後方有機車接近，應如何？','3','直接右轉','鳴喇叭','等機車通過後再右轉','右轉前應讓右後方直行機車先通過。','new_car_hp_mc_5080'),
(176,3,'new_car_hp_mc','影片中前方車輛停在路邊並閃危險警告燈，應如何？','1','注意該車可能起步或有人下車','加速通過','緊跟其後','路邊停車可能突然起步或有人開門下車。','new_car_hp_mc_5080'),
(177,5,'new_car_hp_mc','影片中號誌轉為黃燈而車輛尚未進入路口，應如何？','2','加速通過','在停止線前停車','鳴喇叭','未進入路口時遇黃燈應停車。','new_car_hp_mc_5080'),
(178,7,'new_car_hp_mc','影片中對向車道有車輛違規迴轉，應如何？','3','維持原速','閃燈加速','減速並準備停車','遇他車違規應減速預防，避免碰撞。','new_car_hp_mc_5081'),
(179,10,'new_car_hp_mc','影片中有行人從停放車輛之間走出，應如何？','1','立即減速停讓','鳴喇叭後繼續行駛','從旁繞過','行人突然出現時應立即減速停讓。','new_car_hp_mc_5081');
-- new_car_signal_mc_plus: 2 rows
INSERT INTO questions(question_id,question_number,type,question,answer,mc_question_1,mc_question_2,mc_question_3,analysis,question_image) VALUES
(180,1,'new_car_signal_mc_plus','下列哪一個標誌表示「停車再開」？','2','sign_yield','sign_stop','sign_no_entry','「停」標誌為八角形紅底白字。','sign_stop'),
(181,101,'new_car_signal_mc_plus','下列哪一個標誌表示「禁止左轉」？','1','sign_no_left_turn','sign_no_parking','sign_speed_limit','左轉箭頭加紅色斜線為禁止左轉。','sign_no_left_turn');
INSERT INTO required_question_test(required_question_id,question_id) VALUES (1,1),(2,16),(3,21),(4,34),(5,42);
INSERT INTO new_required_question_test(required_question_id,question_id) VALUES (1,97),(2,118),(3,45),(4,122);
INSERT INTO car_required_question_test(required_question_id,question_id) VALUES (1,48),(2,69),(3,71),(4,77);
INSERT INTO new_car_required_question_test(required_question_id,question_id) VALUES (1,134),(2,170),(3,175),(4,180);
COMMIT;
PRAGMA user_version = 18;
